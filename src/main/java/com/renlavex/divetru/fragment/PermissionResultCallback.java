package com.renlavex.divetru.fragment;

import android.content.Context;

import androidx.activity.result.ActivityResultCallback;

import app.feedback2.FeedbackHelpers;
import app.filter.Filter;
import com.renlavex.divetru.logic.PresetSlider;
import com.renlavex.divetru.logic.SliderGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * The owner is cast to LibraryFragment in onActivityResult and to Context in buildMediaInfo, so it
 * must be of whichever type the called method needs.
 */
public final class PermissionResultCallback implements ActivityResultCallback {
    public final Object owner;

    public PermissionResultCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        Map map = (Map) obj;
        LibraryFragment libraryFragment = (LibraryFragment) this.owner;
        // The result map is only logged. The adapter call below runs whatever was granted.
        FeedbackHelpers.logInfo("Get lost media permissions callback with results: " + map);
        libraryFragment.adapter.refresh();
    }

    /**
     * Builds one PresetSlider per filter slider, paired by index with labelIds. A titleRes of
     * 0 means there is no string resource, so the filter name is used as the title.
     */
    public SliderGroup buildMediaInfo(Filter filter) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < filter.sliders.size(); i++) {
            list.add(new PresetSlider(filter.labelIds[i], filter.name, (String) filter.sliders.get(i), filter.visible));
        }
        int titleRes = filter.titleRes;
        String title = titleRes != 0 ? ((Context) this.owner).getString(titleRes) : filter.name;
        return new SliderGroup(filter.name, title, filter.visible, list);
    }
}
