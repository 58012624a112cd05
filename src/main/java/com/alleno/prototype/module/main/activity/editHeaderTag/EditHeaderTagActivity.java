/*
 * Lists the names of the sections held in MessageDataEx as plain rows, in their stored order. The
 * rows have no click handling, and the list is read when initData runs.
 */
package com.alleno.prototype.module.main.activity.editHeaderTag;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.utils.MessageDataEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The header tags of Home: the doctor's sections, in the order Home shows them.
 */
public class EditHeaderTagActivity extends BaseTitleActivity {

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText(R.string.edit_header_tag_title);
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_edit_header_tag;
    }

    @Override
    protected void initData() {
        // The adapter gets a fresh list of names, so a section list stored after this runs does
        // not show in the rows.
        List<String> names = new ArrayList<>();
        for (SectionBean section : MessageDataEx.getTabInfoBeanList()) {
            names.add(section.getName());
        }
        ListView list = findViewById(R.id.lv_tags);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
