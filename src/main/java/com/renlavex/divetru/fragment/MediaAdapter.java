/*
 * RecyclerView adapter for the library grid that puts the action items first and the media after
 * them, so the item count is the sum of both list sizes. Binding loads media thumbnails with Glide
 * and sets the selection, video and edited marks, while action items show a plain icon. Each bound
 * holder records either its media or its pending action item, and the click listener reads these
 * to decide what a tap does. Holders are built from a layout whose four required child views are
 * checked in turn.
 */
package com.renlavex.divetru.fragment;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bindings.MediaItemBinding;
import views.ViewBindings;

import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.MediaManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;

public final class MediaAdapter extends RecyclerView.Adapter {

  /**
   * Media shown after the action items; a position maps to an index here after subtracting
   * itemList's size.
   */
  public final ArrayList mediaList;
  public final List itemList;
  /**
   * A media cell shows its selected mark only while this list contains that media.
   */
  public final List selectedMedia;
  public final FragmentHolder libraryHolder;
  public final FragmentActionRunnable permissionLostAction;
  /**
   * When true, thumbnails load the import URI even if a preview exists.
   */
  public boolean useOriginal;

  /**
   * One Glide listener shared by every thumbnail load of this adapter.
   */
  public final ImageLoadErrorHandler requestListener = new ImageLoadErrorHandler(this);

  public MediaAdapter(ArrayList mediaList, List selectedMedia,
                      final List itemList,
                      final FragmentHolder libraryHolder,
                      final FragmentActionRunnable permissionLostAction) {
    this.mediaList = mediaList;
    this.selectedMedia = selectedMedia;
    this.itemList = itemList;
    this.libraryHolder = libraryHolder;
    this.permissionLostAction = permissionLostAction;
  }

  /**
   * Rebinds every cell, for example after the library or the selection changed.
   */
  public final void refresh() {
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    return mediaList.size() + itemList.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
    MediaViewHolder holder = (MediaViewHolder) vh;
    MediaItemBinding b = holder.binding;

    // With 2 action items and 5 media the count is 7: positions 0 and 1 are action items, and
    // position 4 maps to media index 2.
    if (position < itemList.size()) {
      // Leading positions hold the action items
      ActionItem item = (ActionItem) itemList.get(position);
      // A media load still running for this holder would later cover the icon.
      Glide.with(b.thumbnail).clear(b.thumbnail);
      b.thumbnail.setImageDrawable(item.icon);
      b.selectedMark.setVisibility(View.GONE); // no selection state for action items
      // The video icon shows only on the action item at position 1, and only when there are at
      // least two action items.
      b.videoIcon.setVisibility(
          itemList.size() > 1 && position == 1 ? View.VISIBLE : View.GONE);
      b.editedBadge.setVisibility(View.GONE); // no badge for action items
      // A null media with a set pendingItem tells the holder's click listener to run the item's
      // action instead of handling media.
      holder.media = null;
      holder.pendingItem = item;
    } else {
      // Rest are media
      int index = position - itemList.size();
      MediaManager.Media media = (MediaManager.Media) mediaList.get(index);

      // Use the preview unless originals were requested or no preview exists
      boolean hasPreview = !useOriginal && media.getPreviewUri() != null;
      Uri imageUri = hasPreview ? media.getPreviewUri() : media.getImportUri();
      // The cache signature is the preview version for previews, and the media id with '2'
      // appended for imports. This keeps the two sources under separate keys and reloads a preview
      // when its version changes.
      Glide.with(b.thumbnail).load(imageUri)
          .signature(new ObjectKey(
              hasPreview ? media.getPreviewVersion()
                  : Long.toString(media.getId()) + '2'))
          .centerCrop().error(R.drawable.ic_image_broken_24dp).dontAnimate()
          .listener(requestListener).into(b.thumbnail);

      // Selection is checked again on every bind, so refresh updates the marks after the selection
      // list changes.
      boolean isSelected = selectedMedia.contains(media);
      b.selectedMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
      b.videoIcon.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
      b.editedBadge.setVisibility(media.isEdited() ? View.VISIBLE : View.GONE);

      holder.media = media;
      holder.pendingItem = null;
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view is inflated without attaching it to the parent, because RecyclerView attaches it
    // itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(2131427400, parent, false);
    // Id reported when a required child view is missing
    int missingId = 2131231023;
    // The required children are looked up in turn, and missingId is advanced before each lookup so
    // that a failure names the first child not found.
    ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, 2131231023);
    if (thumbnail != null) {
      missingId = 2131231213;
      ImageView editedBadge = (ImageView) ViewBindings.findChildViewById(view, 2131231213);
      if (editedBadge != null) {
        missingId = 2131231270;
        ImageView selectedMark = (ImageView) ViewBindings.findChildViewById(view, 2131231270);
        if (selectedMark != null) {
          missingId = 2131231419;
          ImageView videoIcon = (ImageView) ViewBindings.findChildViewById(view, 2131231419);
          if (videoIcon != null) {
            MediaItemBinding binding = new MediaItemBinding((ConstraintLayout) view, thumbnail,
                editedBadge, selectedMark, videoIcon, 0);
            return new MediaViewHolder(this, binding);
          }
        }
      }
    }
    // When a lookup fails, that id's resource name goes into a NullPointerException, so a broken
    // layout fails at view creation and not later at bind.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
