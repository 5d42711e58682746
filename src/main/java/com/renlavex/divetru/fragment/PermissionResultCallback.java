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
 * The owner is cast to LibraryFragment in onActivityResult and to Context in buildSliderGroup, so it
 * must be of whichever type the called method needs.
 */
public final class PermissionResultCallback implements ActivityResultCallback {
    public final Object owner;

    public PermissionResultCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        Map map = (Map) result;
        LibraryFragment libraryFragment = (LibraryFragment) this.owner;
        // The result map is only logged. The adapter call below runs whatever was granted.
        FeedbackHelpers.logInfo("Get lost media permissions callback with results: " + map);
        libraryFragment.adapter.refresh();
    }

    /**
     * Builds one PresetSlider per filter slider, paired by index with labelIds. A titleRes of
     * 0 means there is no string resource, so the filter name is used as the title.
     */
    public SliderGroup buildSliderGroup(Filter filter) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < filter.sliders.size(); i++) {
            list.add(new PresetSlider(filter.labelIds[i], filter.name, filter.sliders.get(i), filter.visible));
        }
        int titleRes = filter.titleRes;
        String title = titleRes != 0 ? ((Context) this.owner).getString(titleRes) : filter.name;
        return new SliderGroup(filter.name, title, filter.visible, list);
    }
}
