/*
 * Click listener for the permission dialog's positive button. It launches the fragment's
 * permissionLauncher with the read permissions that fit the device's API level.
 */
package com.renlavex.divetru.fragment;

import android.content.DialogInterface;
import android.os.Build;

import app.feedback2.FeedbackHelpers;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final LibraryFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LibraryFragment fragment = this.fragment;
        // API 33 and up asks for both media permissions in a single launch. Every older level,
        // including those below API 23, asks for READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            FeedbackHelpers.logInfo("Requesting READ_MEDIA_IMAGES and READ_MEDIA_VIDEO");
            fragment.permissionLauncher.launch(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
        } else {
            FeedbackHelpers.logInfo("Requesting READ_EXTERNAL_STORAGE");
            fragment.permissionLauncher.launch(new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    public PermissionRequestListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }
}
