/*
 * Shows the logged-in member's blocked users and lets the user unblock one. getProfileInfo fetches
 * the login member, lists the URL-decoded names from its block list, and attaches a click handler
 * that asks for confirmation. Confirming calls setUnBlockUser, which sends the unblock through
 * MemberManager behind a modal progress dialog. It then reloads the list with a refresh fetch,
 * whether the update worked or failed. A progress bar shows during each fetch, and a no-result
 * text shows when the list is empty.
 */
package com.fenlalix.talk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.BaseActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataBlockUser;
import com.fenlalix.talk.model.DataMember;

import java.util.ArrayList;

public class BlockListActivity extends BaseActivity {
	
	private final String TAG = BlockListActivity.class.getSimpleName();
	
	private ListView listView;
	private ProgressBar progress;
	private TextView noResult;
	
	/**
	 * Static entry point, so any Activity can open this screen without building the intent itself.
	 */
	public static final void launcher(Activity beforActivity){
		Intent intent = new Intent(beforActivity, BlockListActivity.class);
		beforActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 액션바 뒤로가기 버튼 처리를 코딩
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setTitle(getString(R.string.title_activity_block_list));

        listView = (ListView) findViewById(R.id.a_block_listview_list);
        noResult = (TextView) findViewById(R.id.a_block_listview_no_result);
        // The no-result text and the progress bar stay hidden until a fetch decides their state.
        noResult.setVisibility(View.GONE);

        progress = (ProgressBar) findViewById(R.id.a_block_listview_progress);
        progress.setVisibility(View.GONE);

        // The first load passes false; reloads after an unblock pass true.
        getProfileInfo(false);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_block_list;
	}

	private void getProfileInfo(boolean isRefresh) {
        progress.setVisibility(View.VISIBLE);

		MemberManager mng = new MemberManager(BlockListActivity.this);
        mng.getLoginMember(isRefresh, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object object) {
                progress.setVisibility(View.GONE);

                DataMember loginMemberData = (DataMember) object;

                // Held final so the click listener reads this same list; row positions match its
                // indices because the names are added in the same order.
                final ArrayList<DataBlockUser> blockUsers = loginMemberData.getBlockLists();

                ArrayList<String> blockUserNames = new ArrayList<>();
                for (int i = 0; i < blockUsers.size(); i++) {
                    // Names are URL-decoded only for display; the DataBlockUser objects themselves
                    // are kept unchanged for the unblock request.
                    blockUserNames.add(StringUtils.urlDecode(blockUsers.get(i).getName()));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(BlockListActivity.this, android.R.layout.simple_list_item_1, blockUserNames);
                // Each fetch sets a new adapter, which replaces the previous rows entirely.
                listView.setAdapter(adapter);

                // The listener is set again on every fetch, so it always refers to the latest
                // blockUsers.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(BlockListActivity.this);
                        builder.setTitle("차단해제")
                                .setMessage(StringUtils.urlDecode(blockUsers.get(position).getName()) + "님을 차단해제하시겠습니까?")
                                .setPositiveButton(getString(R.string.c_text_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        // position indexes blockUsers directly, since the list
                                        // view has no header.
                                        setUnBlockUser(blockUsers.get(position));
                                    }
                                })
                                .setNegativeButton(getString(R.string.c_text_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        // Tapping outside does not close the dialog; the buttons do.
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();

                    }
                });


                // With zero blocked users the text is shown over an empty list; with one or more
                // it is hidden.
                if (blockUsers.size() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                } else {
                    noResult.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(String error) {
                // On error only the progress bar changes; the list and the no-result text keep
                // their previous state.
                progress.setVisibility(View.GONE);
            }

        });
	}



    private void setUnBlockUser(DataBlockUser targetUser) {
        final ProgressDialog dialog = new ProgressDialog(BlockListActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user, so it stays up until one of the callbacks
        // below closes it.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.common_text_waiting));
        dialog.show();

        MemberManager mng = new MemberManager(BlockListActivity.this);
        mng.updateBlockUser(targetUser, false, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object object) {
                dialog.dismiss();
                // A refresh fetch reloads the block list, so the unblocked user disappears from
                // it.
                getProfileInfo(true);
            }

            @Override
            public void error(String error) {
                dialog.dismiss();
                // The list is reloaded on failure too, so it shows the server's current block list
                // rather than a guess.
                getProfileInfo(true);
                Toast.makeText(BlockListActivity.this, "Sorry, " + error, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
