/*
 * Runs one of several LibraryFragment tasks chosen by the action number passed to the constructor,
 * so one Runnable type can be posted for different jobs. Actions 0 to 4 map to a permission
 * dialog, the video picker, the pitch screen, an adapter refresh and pickImage. Any other value
 * reaches pickVideo, negative values included. run() reads the fragment only when it executes, so
 * the fragment must still have its activity and context at that point.
 */
package com.renlavex.divetru.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.renlavex.divetru.MainActivity;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.DismissClickListener;
import app.media.pipeline.PermissionHelper;

/**
 * One runnable class serves several LibraryFragment tasks. The action value picks the task,
 * and any value above 4 falls through to pickVideo.
 */
public final class FragmentActionRunnable implements Runnable {
    public final int action;
    public final LibraryFragment fragment;

    @Override
    public final void run() {
        switch (this.action) {
            // Before the dialog, the code logs which read permissions are held. API 33 and up
            // checks both media permissions, API 23 to 32 checks external storage, and older
            // releases log nothing extra. The positive button goes to PermissionRequestListener
            // and the negative button to DismissClickListener(4).
            case 0:
                LibraryFragment libraryFragment = this.fragment;
                FeedbackHelpers.logInfo("Showing lost permissions dialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    FeedbackHelpers.logInfo("readMediaImages: " + PermissionHelper.checkReadMediaImagesPermission(libraryFragment.getActivity())
                            + " readMediaVideo: " + PermissionHelper.checkReadMediaVideoPermission(libraryFragment.getActivity()));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FeedbackHelpers.logInfo("readExternalStorage: " + PermissionHelper.checkReadExternalStoragePermission(libraryFragment.getActivity()));
                }
                new AlertDialog.Builder(libraryFragment.requireContext()).setTitle(2131755293).setMessage(2131755269).setPositiveButton(2131755292, new PermissionRequestListener(libraryFragment)).setNegativeButton(2131755063, new DismissClickListener(4)).create().show();
                return;
            case 1:
                Fragment pickerFragment = this.fragment;
                // This asks the picker for a single video from external media. The intent goes to
                // onActivityResult with code 103.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"video/*"});
                pickerFragment.startActivityForResult(intent, 103);
                return;
            case 2:
                ((MainActivity) this.fragment.getActivity()).showPitchFragment(null);
                return;
            case 3:
                this.fragment.adapter.refresh();
                return;
            case 4:
                this.fragment.pickImage();
                return;
            default:
                this.fragment.pickVideo();
        }
    }

    public FragmentActionRunnable(LibraryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
