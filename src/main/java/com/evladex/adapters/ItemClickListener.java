/*
 * Click handler for one ContactAdapter row that reads the adapter's mode, items and startIndex at
 * click time to choose an action.
 */
package com.evladex.adapters;

import android.os.Bundle;
import android.view.View;

import com.evladex.gui.fragments.PrivateMessageFragment;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Router;

final class ItemClickListener
    implements android.view.View.OnClickListener
{

	private int position;
	private ContactAdapter adapter;
	

    ItemClickListener(ContactAdapter contactadapter, int i)
    {
    	adapter = contactadapter;
        position = i;
    }

    public final void onClick(View view)
    {
        // The null check is on context, but it is the activity that is passed to hideKeyboard.
        if(adapter.context != null)
            AppUtils.hideKeyboard(adapter.activity);
        // Mode 0 builds a PrivateMessageFragment bundle from the user's id, name and head and
        // starts it through Router. Mode 1 goes back, then posts the user and startIndex as
        // content_updated_type_at_back. Any other mode does nothing more.
        switch(adapter.mode)
        {
        default:
            break;

        case 0:
            UserInfoPojo userinfopojo = (UserInfoPojo)adapter.items.get(position);
            Bundle bundle = PrivateMessageFragment.getBundle(userinfopojo.getId(), userinfopojo.getUserName(), userinfopojo.getHead());
            adapter.fragmentManager.startFragment(Router.getInstance().createIntent(PrivateMessageFragment.class, bundle), 300L);
            break;

        case 1:
            Bundle data = new Bundle();
            data.putSerializable("UserInfoPojo", (UserInfoPojo)adapter.items.get(position));
            data.putInt("startIndex", adapter.startIndex);
            // back runs before the update is posted, so the posted bundle reaches listeners after
            // the screen is left.
            adapter.fragmentManager.back();
            adapter.eventBus.notifyContentUpdated("content_updated_type_at_back", data);
            break;
        }
    }
}
