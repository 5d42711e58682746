/*
 * Handles clicks on LibraryFragment controls, with action choosing the response. Action 0 shows
 * the example, 1 opens the editor on the bundled example video, 2 picks an image, and any other
 * value picks a video.
 */
package com.renlavex.divetru.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlavex.divetru.MainActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final LibraryFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((MainActivity) this.fragment.getActivity()).showExample();
                return;
            case 1:
                // The editor replaces whatever is in the activity's content frame, and
                // addToBackStack(null) lets Back return to the previous screen. The arguments mark
                // it as a 1080 by 1080 example video whose asset name is clown.mp4.
                MainActivity mainActivity = (MainActivity) this.fragment.getActivity();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                int frameId = mainActivity.binding.content.getId();
                EditFragment editFragment = new EditFragment();
                Bundle args = new Bundle();
                args.putBoolean("isExample", true);
                args.putBoolean("isVideo", true);
                args.putString("exampleVideoAssetName", "clown.mp4");
                args.putInt("exampleVideoWidth", 1080);
                args.putInt("exampleVideoHeight", 1080);
                editFragment.setArguments(args);
                fragmentTransaction.replace(frameId, editFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case 2:
                this.fragment.pickImage();
                return;
            default:
                this.fragment.pickVideo();
        }
    }

    public ToolbarClickListener(LibraryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
