/*
 * Shows the members held by the MultiUserManager singleton in a grid and opens the edit screen for
 * them. The adapter starts empty and is refilled from the manager in initViews, onStart and
 * onResume, so edits made in the edit screen appear on return. Tapping the add cell opens the edit
 * screen with a blank member and action 1; tapping any other cell passes that member with action
 * 2, and the request code matches the action. A tap within a second of the previous one is refused
 * with a toast.
 */
package com.renvozo.mtmfgjhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mtmfgjhomepage.adapter.MultiUserAdapter;

import java.util.List;

@TeemoPage(pageId = "ms_member_manage")
public class MultiUserManageActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private GridView gridView;
    List<MemberInfo> members;
    private MultiUserManager memberManager;
    public MultiUserAdapter adapter;
    /**
     * Time of the last tap, allowed or not. It starts at zero, so the first tap always passes.
     */
    private long lastClickTime;
    private final int clickIntervalMs = 1000;
    private static final String TAG = MultiUserManageActivity.class.getSimpleName();
    MDTopBarView topBar;

    private void adjustStatusBar(final View container, boolean lightStatusBar, boolean fullScreen) {
        StatusBarUtil.setStatusBarStyle(this, lightStatusBar, fullScreen);
        StatusBarUtil.addStatusBarPadding(container);
    }

    /**
     * Replaces the adapter's list and redraws the grid.
     */
    private void updateMembers(List<MemberInfo> members) {
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by the item click listener to tag its log line.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiuser_manage_main);
        initTopBar();
        initViews();
        NetworkRegister.getInstance().register(true);
    }

    private void initTopBar() {

        topBar = (MDTopBarView) findViewById(R.id.multiuser_activity_titlebar);
        adjustStatusBar(topBar, true, false);
        topBar.centerTitle();
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both refresh, so the grid is reloaded twice on a normal return.
        updateMembers(memberManager.getMembers());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMembers(memberManager.getMembers());
    }

    @Override
    public void onClick(View v) {
    }


    private void initViews() {
        gridView = (GridView) findViewById(R.id.multiuser_manage_gv);
        initGrid();
        memberManager = MultiUserManager.getInstance();
        // The members field is assigned only when the list is non-empty; otherwise it stays null
        // and the grid stays empty until onStart.
        if (memberManager.getMembers().size() != 0) {
            members = memberManager.getMembers();
            updateMembers(members);
        }
    }

    /**
     * 初始化gridview设置监听事件
     */
    private void initGrid() {
        // Starts with a null list, which initViews or onStart replaces.
        adapter = new MultiUserAdapter(this, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.d(MultiUserManageActivity.getTag(), "onItemClick: position = " + position);
                if (isClickAllowed()) {
                    // The adapter decides which position is the add cell. Both branches start the
                    // same activity and differ only in the member, the action and the request
                    // code.
                    if (adapter.isAddItem(position)) {
                        Intent intent = new Intent(context, MultiUserModifyDataActivity.class);
                        intent.putExtra("userBean", new MemberInfo());
                        intent.putExtra("action", 1);
                        MultiUserManageActivity.this.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(context, MultiUserModifyDataActivity.class);
                        intent.putExtra("userBean", (MemberInfo) adapter.getItem(position));
                        intent.putExtra("action", 2);
                        MultiUserManageActivity.this.startActivityForResult(intent, 2);
                    }
                } else {
                    Toast.makeText(MultiUserManageActivity.this, "请不要频繁点击", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Records every tap time, refused ones included. For example, taps at 5000, 5800 and 6500 ms
     * allow only the first, because the gaps of 800 and 700 are each under 1000 and every refused
     * tap restarts the wait.
     */
    public boolean isClickAllowed() {
        long lClick = System.currentTimeMillis();
        boolean isAllowed = lClick - lastClickTime >= clickIntervalMs;
        lastClickTime = lClick;
        return isAllowed;
    }
}
