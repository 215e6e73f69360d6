/*
 * Loads family members into the activity's list. On success the parsed FamilyBean rows are
 * appended to the list given at construction, the count label shows how many arrived, and the
 * adapter gets the whole list. On failure the body goes to the activity's K.
 */
package app.ui;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.activity.FamilyMemberActivity;
import com.am1105.ryzs.bean.FamilyBean;

import java.util.List;

import app.callback.ResultCallback;

public class FamilyMemberCallback implements ResultCallback {
    public final FamilyMemberActivity activity;

    public final List items;
    public FamilyMemberCallback(FamilyMemberActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        // 处理响应结果
        activity.A();
        if (isSuccess) {
            FamilyBean familyBean = JSON.parseObject(responseBody, FamilyBean.class);
            if (familyBean.getData() != null) {
                items.addAll(familyBean.getData());
                // The count is the size of this reply only, not of items after appending.
                activity.countText.setText("" + familyBean.getData().size());
            }

            activity.adapter.setNewData(items);
        } else {
            activity.K(responseBody);
        }
    }
}
