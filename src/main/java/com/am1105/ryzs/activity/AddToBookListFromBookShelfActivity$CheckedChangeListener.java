/*
 * Links the select-all check box to the activity's adapter. Checking it calls checkAll and
 * unchecking calls clearChecked, so the box drives every row's state instead of reflecting it.
 */
package com.am1105.ryzs.activity;

import android.widget.CompoundButton;

public class AddToBookListFromBookShelfActivity$CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final AddToBookListFromBookShelfActivity activity;

    public AddToBookListFromBookShelfActivity$CheckedChangeListener(AddToBookListFromBookShelfActivity addToBookListFromBookShelfActivity) {
        this.activity = addToBookListFromBookShelfActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.activity.adapter.checkAll();
        } else {
            this.activity.adapter.clearChecked();
        }
    }
}
