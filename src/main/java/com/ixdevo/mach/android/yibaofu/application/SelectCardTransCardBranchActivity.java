/*
 * Lists the branches of one bank from the local bank_branch_info table, lets the user pick one,
 * and lets them narrow the list with a name search. onCreate reads the title and bank ID "bid"
 * from the intent extras, loads all branches and binds them to the list. searchBranches fills the
 * same two parallel arrays from a LIKE query, and resetToSearch reloads the full list. The
 * searching flag decides whether the back key restores the full list or cancels the screen.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixdevo.mach.android.database.BankInfoDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCardTransCardBranchActivity extends MyActivity {

    private ListView branchListView;
    /**
     * Rows hold only the display name under "ItemDataName"; the matching code stays in branchCodes
     * at the same index.
     */
    private ArrayList<HashMap<String, Object>> listData;

    private String titleName;
    private boolean showBackButton;
    Activity activity;
    TopBar topBar;

    private BankInfoDbHelper dbHelper;
    private String pendingName = "";
    private String pendingCode = "";
    String bankName = "";
    String cityName = "";

    /**
     * Parallel arrays: branchNames[i] and branchCodes[i] come from the same query row, so a list
     * index picks both.
     */
    String[] branchNames;
    String[] branchCodes;
    private String bankId = "";
    /**
     * True while a search result is shown; the back key checks it.
     */
    boolean searching = false;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleCommand(ApiResponse apiResponse) {
    }

    /**
     * Reloads every branch for bankId, rebinds the list and restores the right-hand search label,
     * then clears searching.
     */
    final void resetToSearch() {
        loadBranches();
        bindBranchList();

        topBar.setRightText("搜索");
        topBar.setRightVisible(true);
        searching = false;
    }

    /**
     * Wraps the keyword for a substring match, e.g. "abc" becomes "%abc%", limited to bankId. Rows
     * are grouped by branch code, so each code appears once, and they are ordered by the sort key
     * "ba". No match gives empty arrays. This method only fills the arrays; bindBranchList must
     * run afterwards to show them.
     */
    final void searchBranches(String keyword) {
        try {
            keyword = "%" + keyword + "%";
            int len = 0;
            int i = 0;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "SELECT br , brv FROM bank_branch_info WHERE bid = ? AND br LIKE ? GROUP BY brv ORDER BY ba ASC;";
            Cursor cursor = db.rawQuery(sql, new String[]{bankId, keyword});
            len = cursor.getCount();
            if (len <= 0) {
                this.branchNames = new String[0];
                this.branchCodes = new String[0];
                cursor.close();
                db.close();
                return;
            }

            i = 0;

            branchNames = new String[len];
            this.branchCodes = new String[len];

            int branchNameIndex = cursor.getColumnIndex("br");
            int branchCodeIndex = cursor.getColumnIndex("brv");

            // The arrays were sized from getCount, so the loop fills every slot.
            if (cursor.moveToFirst()) {
                do {
                    String branchName = cursor.getString(branchNameIndex);
                    this.branchNames[i] = branchName;
                    this.branchCodes[i] = cursor.getString(branchCodeIndex);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as searchBranches without the name filter.
     */
    private void loadBranches() {
        try {
            String sql = "";
            Cursor cursor;
            int len = 0;

            int i = 0;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            sql = "SELECT br , brv FROM bank_branch_info WHERE bid = ? GROUP BY brv ORDER BY ba ASC;";
            cursor = db.rawQuery(sql, new String[]{bankId});
            len = cursor.getCount();
            if (len <= 0) {
                this.branchNames = new String[0];
                this.branchCodes = new String[0];
                cursor.close();
                db.close();
                return;
            }
            i = 0;

            this.branchNames = new String[len];
            this.branchCodes = new String[len];

            int branchNameIndex = cursor.getColumnIndex("br");
            int branchCodeIndex = cursor.getColumnIndex("brv");

            if (cursor.moveToFirst()) {
                do {
                    String branchName = cursor.getString(branchNameIndex);
                    this.branchNames[i] = branchName;
                    this.branchCodes[i] = cursor.getString(branchCodeIndex);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new adapter from branchNames on every call and attaches a new item listener, so it
     * can be called again after the arrays change.
     */
    final void bindBranchList() {
        this.branchListView.setOnItemClickListener(new BranchItemClickListener(this));
        listData = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < this.branchNames.length; i++) {
            String branchName = this.branchNames[i];
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemDataName", branchName);
            listData.add(map);
        }
        BranchListAdapter listItemAdapter = new BranchListAdapter(this, this, listData,
                R.layout.select_choose_item,
                new String[]{"ItemDataName"},
                new int[]{R.id.ItemDataName}
        );
        this.branchListView.setAdapter(listItemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searching = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_choose_item_main);
        activity = this;
        dbHelper = new BankInfoDbHelper(this.activity.getApplicationContext());
        this.branchListView = (ListView) findViewById(R.id.listView);


        titleName = this.getIntent().getExtras().getString("titleName");
        bankId = this.getIntent().getExtras().getString("bid");
        showBackButton = this.getIntent().getExtras().getBoolean("flagShowButtonBackToIndex");

        this.loadBranches();

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new SelectCardBranchTopBarListener(this));
        topBar.setTitle(titleName);
        topBar.setRightText("搜索");
        topBar.setRightVisible(true);

        bindBranchList();

    }


    /**
     * Back during a search returns to the full list. Otherwise it sets RESULT_CANCELED with an
     * empty extras bundle, so the caller finds no "br" or "brv". Returning true keeps the default
     * back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.searching) {
                this.resetToSearch();
            } else {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                intent.putExtras(b);
                setResult(RESULT_CANCELED, intent);
                activity.finish();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
