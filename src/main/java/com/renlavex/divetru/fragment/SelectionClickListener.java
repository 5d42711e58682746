/*
 * Click handler whose kind, set at construction, decides how target is cast and used. Kind 0
 * handles library grid taps: it runs a pending action item, toggles selection in selection mode,
 * shows the video hint for an unedited video when settings are not busy, or otherwise opens the
 * media with its preset. Kind 1 sends the message matched to the tapped view, kind 2 calls b() on
 * its target, and any other kind collapses a Toolbar's action view.
 */
package com.renlavex.divetru.fragment;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.util.ArrayList;

public final class SelectionClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;
  public SelectionClickListener(int kind,Object target) {
    this.kind = kind; this.target = target;
  }
  @Override
  public final void onClick(View view) {
    switch (kind){
      // MediaViewHolder
      case 0:
      {
        MediaViewHolder f= (MediaViewHolder) target;
        {
          ActionItem pending = f.pendingItem;
          // A cell holding an action item runs that action and skips selection entirely.
          if (pending != null) {
            pending.action.run();
          } else {
            MediaAdapter adapter = f.adapter;
            FragmentHolder libraryHolder = adapter.libraryHolder;
            MediaManager.Media media = f.media;
            LibraryFragment libFrag = libraryHolder.fragment;
            if (libFrag.selecting) {
              // Toggle selection; if the last item was deselected, exit selection mode
              ArrayList<MediaManager.Media> sel = libFrag.selectedItems;
              // A tap toggles the media's membership. If the selection becomes empty, the cancel
              // button's click is fired, and the selection UI and grid are refreshed afterwards.
              if (sel.contains(media)) sel.remove(media); else sel.add(media);
              if (sel.isEmpty()) libFrag.binding.cancelButton.callOnClick();
              libFrag.updateSelectionUi(libFrag.binding);
              libFrag.adapter.notifyDataSetChanged();
            } else if (media.isVideo() && !media.isEdited() &&
                !((MainActivity) libFrag.getActivity()).settings.isBusy()) {
              ((MainActivity) libFrag.getActivity()).showPitchFragment(PitchFragment.Hint.VIDEO);
            } else {
              // In the remaining case the media is opened through the activity together with its
              // stored preset.
              Preset preset = media.getPreset();
              ((MainActivity) libFrag.getActivity()).openMedia(media, preset);
            }
          }
        }

        break;}
      // f.g
      case 1:
      {
        f.g f= (f.g) target;
        {
          Message msg = null;
          // At most one message is obtained, copied from the first view match that has a non-null
          // message. A message with what 1 is then sent through E in every case.
          if (view == f.i && f.k != null)
            msg = Message.obtain(f.k);
          else if (view == f.l && f.n != null)
            msg = Message.obtain(f.n);
          else if (view == f.o && f.q != null)
            msg = Message.obtain(f.q);
          if (msg != null) msg.sendToTarget();
          f.E.obtainMessage(1, f.b).sendToTarget();
        }

        break;}
      // k.a_2
      case 2:
      {
        k.a_2 f= (k.a_2) target;
        {
          f.b();
        }

        break;}
      // Toolbar
      default:
      {
        Toolbar f= (Toolbar) target;
        {
          f.collapseActionView();
        }

        break;}
    }
  }
}
