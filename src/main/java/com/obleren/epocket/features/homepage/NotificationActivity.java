/*
 * Shows either a list of notification folders or the notifications of a single folder, chosen by a
 * type id in the launching intent. The start method builds that intent from a folder bean's name
 * and id, and onCreate reads them back. Clicking an item in the folder list calls start again, so
 * each folder opens in its own new instance of this activity. The showFragment method and onCreate
 * share curFragment, which tracks the fragment currently visible in the frame layout.
 */
package com.obleren.epocket.features.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.yzy.notification.NotificationFolderFragment;
import com.yzy.notification.NotificationFragment;
import com.yzy.notification.bean.NotificationFolderBean;

public class NotificationActivity extends EPocketBaseActivity implements NotificationFolderFragment.OnFragmentInteractionListener {

    private Fragment curFragment;

    public static final String TITLE = "title";
    public static final String NOTIFICATION_TYPE = "notificationType";

    private String title;
    private long notificationType;

    /**
     * This sentinel is also the default in onCreate, so an intent without a type opens the folder
     * list.
     */
    public static final long NOTIFICATION_TYPE_FOLDER = -1;

    public static void start(Context context, NotificationFolderBean bean) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(NotificationActivity.TITLE, bean.getName());
        intent.putExtra(NotificationActivity.NOTIFICATION_TYPE, bean.getId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        // A folder bean whose id happens to be -1 would be treated as the folder list, not as a
        // single folder.
        notificationType = intent.getLongExtra(NOTIFICATION_TYPE, NOTIFICATION_TYPE_FOLDER);
        setMyTitle(title);
        // On recreation the fragment manager has already restored the previous fragment, so it is
        // only looked up here; adding a new one would stack a duplicate in the same container.
        if (savedInstanceState != null) {
            curFragment = getSupportFragmentManager().findFragmentById(com.obleren.R.id.framelayout);
        } else if (NOTIFICATION_TYPE_FOLDER == notificationType) {
            showFragment(NotificationFolderFragment.newInstance("#ffffff", "#333333", false, true));
        } else {
            showFragment(NotificationFragment.newInstance(notificationType, title, true));
        }
    }


    private void showFragment(Fragment fragment) {
        // Showing the fragment that is already current is a no-op, and no transaction is built.
        if (curFragment == fragment)
            return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (curFragment != null) fragmentTransaction.hide(curFragment);
        // A fragment that is already attached only needs to be unhidden. A new one is added under
        // its simple class name as tag.
        if (fragment.isAdded())
            fragmentTransaction.show(fragment);
        else
            fragmentTransaction.add(com.obleren.R.id.framelayout, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss still commits after the activity state has been saved, but the
        // change may then be missing when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        curFragment = fragment;
    }

    @Override
    public void notificationItemClick(View view, NotificationFolderBean notificationFolderBean) {
        // Opens a new NotificationActivity for the clicked folder rather than swapping fragments
        // here.
        start(this, notificationFolderBean);
    }

    @Override
    public void setNotificationTabCount(int unReadNotificationCount) {

    }
}
