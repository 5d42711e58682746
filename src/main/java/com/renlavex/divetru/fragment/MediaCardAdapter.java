/*
 * Supplies RecyclerView cards for a list of preset entries, each with a caption, a detail line and
 * one content view picked by entry kind. inflateHolder builds each card binding by hand,
 * onBindViewHolder hands off to bindItem, and onViewRecycled undoes a bind. activePlayers links
 * bind and recycle.
 */
package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.TaggedHolder;
import bindings.PitchCardBinding;
import callbacks.PresetCallback;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditSurfaceView;
import com.renlavex.divetru.renderer.WhiteBalanceMath;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Card adapter for preset previews. A holder that plays video owns one VideoPlayer in
 * activePlayers until onViewRecycled runs for it.
 */
public final class MediaCardAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<CardViewHolder> {
    /**
     * Entries are cast to PresetEntry in bindItem, so the list must hold only that type.
     */
    public final LinkedList items;
    public final HashMap activePlayers = new HashMap();

    public MediaCardAdapter(LinkedList items) {
        this.items = items;
    }

    /**
     * Inflates the card layout and looks up four child views by ID in a fixed order. missingId
     * always holds the ID being looked up, so when a lookup returns null the exception names that
     * view. The fourth view is only checked for presence and is not kept in the binding.
     */
    public static CardViewHolder inflateHolder(ViewGroup containerView) {
        View root = LayoutInflater.from(containerView.getContext()).inflate(2131427402, containerView, false);
        int missingId = 2131230909;
        TextView detailView = (TextView) views.ViewBindings.findChildViewById(root, 2131230909);
        if (detailView != null) {
            missingId = 2131231003;
            TextView captionView = (TextView) views.ViewBindings.findChildViewById(root, 2131231003);
            if (captionView != null) {
                missingId = 2131231022;
                FrameLayout cardContent = (FrameLayout) views.ViewBindings.findChildViewById(root, 2131231022);
                if (cardContent != null) {
                    missingId = 2131231207;
                    if ((ImageView) views.ViewBindings.findChildViewById(root, 2131231207) != null) {
                        PitchCardBinding binding = new PitchCardBinding((CardView) root, detailView, captionView, cardContent);
                        return new CardViewHolder(binding);
                    }
                }
            }
        }
        String missingName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup containerView, int viewType) {
        // viewType is ignored, so every card uses the same layout.
        return inflateHolder(containerView);
    }

    @Override
    public final void onBindViewHolder(CardViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    /**
     * Chooses the card content by entry kind. A preset gets a GL edit view showing video or a
     * still image. A plain video gets a TextureView. Anything else gets a center-cropped image.
     * Every kind adds one view to the content frame, and onViewRecycled clears that frame.
     */
    public final void bindItem(CardViewHolder cardViewHolder, int position) {
        Context context = cardViewHolder.binding.root.getContext();
        PresetEntry entry = (PresetEntry) this.items.get(position);
        if (entry.preset != null) {
            EditSurfaceView editSurfaceView = new EditSurfaceView(context);
            EditRenderer editRenderer = new EditRenderer();
            editRenderer.fillMode = true;
            editSurfaceView.setRenderer(editRenderer);
            // In when-dirty mode the view draws only after requestRender, which is why the bind
            // ends by requesting one.
            editSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            cardViewHolder.binding.content.addView(editSurfaceView);
            // A fresh TaggedHolder with its filters loaded is made for every bind and is used only
            // to apply this entry's preset.
            TaggedHolder taggedFilters = new TaggedHolder();
            taggedFilters.initFilters(context);
            if (entry.isVideo) {
                VideoPlayer videoPlayer = new VideoPlayer();
                try {
                    videoPlayer.setSource(context, entry.videoAsset);
                    // The SurfaceTexture is detached from GL right after it is created, so it
                    // reaches the renderer unattached. The Surface that wraps it becomes the
                    // player's output.
                    SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                    surfaceTexture.detachFromGLContext();
                    surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(1, editSurfaceView));
                    videoPlayer.task = new RunnableTask(4, editRenderer);
                    Surface surface = new Surface(surfaceTexture);
                    videoPlayer.surface = surface;
                    videoPlayer.player.setSurface(surface);
                    // The player is prepared before the renderer gets the texture and before
                    // playback starts. An IOException anywhere in this block skips registration in
                    // activePlayers.
                    videoPlayer.prepare();
                    editRenderer.setSurfaceTexture(surfaceTexture, 0, 1080, 1080);
                    videoPlayer.play(false);
                    // Registered so that onViewRecycled releases this player when the holder is recycled.
                    synchronized (this.activePlayers) {
                        this.activePlayers.put(cardViewHolder, videoPlayer);
                    }
                } catch (IOException e) {
                    // If the source cannot be opened, the card keeps its GL view with no video,
                    // and the preset is still applied below. The player is released.
                    FeedbackHelpers.recordException(e);
                    videoPlayer.release();
                }
            } else {
                editRenderer.loadImage(BitmapFactory.decodeResource(context.getResources(), entry.imageRes), 0);
            }

            // The preset is applied in this order: white balance, then the tagged filters, then
            // heals with no selection.
            WhiteBalanceMath.applyPreset(editRenderer, entry.preset);
            taggedFilters.applyPreset(editRenderer, entry.preset, new PresetCallback(1));
            editRenderer.setHeals(entry.preset.getHealArray(), null);
            // The overlay follows the entry's showOverlay flag.
            editRenderer.overlayEnabled = entry.showOverlay;
            editRenderer.setHalfAndHalf(true);
            editSurfaceView.requestRender();
            editSurfaceView.setOnTouchListener(new GlTouchListener(editRenderer, editSurfaceView));
        } else if (entry.isVideo) {
            TextureView textureView = new TextureView(context);
            cardViewHolder.binding.content.addView(textureView);
            VideoPlayer player = new VideoPlayer();
            try {
                player.setSource(context, entry.videoAsset);
                SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                surfaceTexture.detachFromGLContext();
                textureView.setSurfaceTexture(surfaceTexture);
                Surface surface = new Surface(surfaceTexture);
                player.surface = surface;
                player.player.setSurface(surface);
                player.prepare();
                player.play(true);
                this.activePlayers.put(cardViewHolder, player);
            } catch (IOException e) {
                FeedbackHelpers.recordException(e);
                player.release();
            }
        } else {
            ImageView imageView = new ImageView(context);
            cardViewHolder.binding.content.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, entry.imageRes));
        }
        // Caption and detail text are set for every kind, after the content view.
        cardViewHolder.binding.captionView.setText(entry.name);
        cardViewHolder.binding.detailView.setText(entry.description);
    }


    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onViewRecycled(CardViewHolder cardViewHolder) {
        // Holders that never got a player, such as image cards or a video that failed to open,
        // find null here and only have their frame emptied. Without removeAllViews, a rebind would
        // stack a second content view.
        synchronized (this.activePlayers) {
            VideoPlayer removed = (VideoPlayer) this.activePlayers.remove(cardViewHolder);
            if (removed != null) {
                removed.release();
            }
        }
        cardViewHolder.binding.content.removeAllViews();
    }
}
