/*
 * Lists the cities in one province where a bank has entries, taken from the local bank_list_info
 * table, then hands off to the branch screen and passes the chosen branch back. When a
 * "queryCardTransBankBranchInfo" response succeeds, the bank's cached rows in bank_branch_info are
 * replaced with the returned branches, each with a sort key, and SelectCardTransCardBranchActivity
 * is started for that bank. Its result is forwarded to this screen's caller together with
 * cityName, or ignored when the branch name or code is missing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.ContentValues;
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
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.PinyinConverter;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.CardTranBankBranchItem;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransBankBranchInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCardTransCardCityActivity extends MyActivity {

    private ListView cityListView;
    private ArrayList<HashMap<String, Object>> listData;

    private String titleName;
    private boolean showBackButton;
    Activity activity;
    private TopBar topBar;

    String provinceCode = "";
    String cityName = "";
    private String branchName = "";
    private String branchCode = "";
    String bankCode;
    String bankId = "";
    /**
     * Parallel arrays filled by loadCities: cityNames[i] and cityCodes[i] come from the same row.
     */
    String cityNames[];
    String cityCodes[];
    BankInfoDbHelper dbHelper;


    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleCommand(ApiResponse apiResponse) {
        if (apiResponse.equalsTag("queryCardTransBankBranchInfo")) {
            if (apiResponse.getCode() == 0) {
                // All existing rows for bankId are deleted before the inserts, so the table holds
                // only the latest server list for that bank; each new row also records bankCode
                // under "bv".
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("bank_branch_info", "bid=?", new String[]{bankId});
                QueryCardTransBankBranchInfoBean bankBranchInfo = (QueryCardTransBankBranchInfoBean) apiResponse.getBean();
                List<CardTranBankBranchItem> bankBranchList = bankBranchInfo.getBranchs();
                for (int i = 0; i < bankBranchList.size(); i++) {
                    CardTranBankBranchItem each = bankBranchList.get(i);
                    // sort key stored in "ba", used to order the branch list
                    String nameSortKey = PinyinConverter.toPinyin(each.getBr());
                    ContentValues cv = new ContentValues();
                    cv.put("bid", each.getBid());
                    cv.put("br", each.getBr());
                    cv.put("brv", each.getBrv());
                    cv.put("bv", bankCode);
                    cv.put("ba", nameSortKey);
                    db.insert("bank_branch_info", null, cv);
                }
                db.close();

                // The branch screen queries by the "bid" it receives, so bankId must be the same
                // value used for the inserts above.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("titleName", "选择发卡银行支行");
                b.putString("bid", this.bankId);
                intent.putExtras(b);
                intent.setClass(SelectCardTransCardCityActivity.this,
                        SelectCardTransCardBranchActivity.class);
                startActivityForResult(intent, 0x000a);
            } else {
                PaymentUtils.showResultMessage(activity, apiResponse);
            }
        }
    }

    /**
     * Expects "br" and "brv" extras. A cancelled branch screen sends an empty bundle, so both are
     * null and this screen stays open. When both are present, it returns "cv" (the current
     * cityName), "br" and "brv" with RESULT_OK and finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b = null;

        this.branchName = data.getStringExtra("br");
        this.branchCode = data.getStringExtra("brv");

        if ((this.branchName == null) || (this.branchCode == null)) {
            return;
        }

        Intent intent = new Intent();
        b = new Bundle();
        b.putString("cv", this.cityName);
        b.putString("br", this.branchName);
        b.putString("brv", this.branchCode);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Selects cities for bankCode and provinceCode, one row per city code, ordered by the "ca"
     * column; no rows leaves empty arrays and therefore an empty list.
     */
    private void loadCities() {
        try {
            int len = 0;
            int i = 0;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "SELECT c , cv FROM bank_list_info WHERE bv = ? AND pv = ? GROUP BY cv ORDER BY ca ASC;";
            Cursor cursor = db.rawQuery(sql, new String[]{bankCode, this.provinceCode});
            len = cursor.getCount();
            if (len <= 0) {
                this.cityNames = new String[0];
                this.cityCodes = new String[0];
                cursor.close();
                db.close();
                return;
            }

            i = 0;

            this.cityNames = new String[len];
            this.cityCodes = new String[len];

            int cityNameIndex = cursor.getColumnIndex("c");
            int cityCodeIndex = cursor.getColumnIndex("cv");

            if (cursor.moveToFirst()) {
                do {
                    String cityName = cursor.getString(cityNameIndex);
                    this.cityNames[i] = cityName;
                    this.cityCodes[i] = cursor.getString(cityCodeIndex);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * List rows show only the city name; item clicks go to CardTransCityClickListener.
     */
    private void bindCityList() {
        this.cityListView.setOnItemClickListener(new CardTransCityClickListener(this));
        listData = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < this.cityNames.length; i++) {
            String cityName = this.cityNames[i];
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemDataName", cityName);
            listData.add(map);
        }
        CardTransCityAdapter listItemAdapter = new CardTransCityAdapter(this, this, listData,
                R.layout.select_choose_item,
                new String[]{"ItemDataName"},
                new int[]{R.id.ItemDataName}
        );
        this.cityListView.setAdapter(listItemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_choose_item_main);
        activity = this;
        dbHelper = new BankInfoDbHelper(this.activity.getApplicationContext());
        this.cityListView = (ListView) findViewById(R.id.listView);

        // Extras "pv" and "bv" choose the province and bank for loadCities;
        // "flagShowButtonBackToIndex" controls whether the top bar's right button is visible.
        titleName = this.getIntent().getExtras().getString("titleName");
        this.provinceCode = this.getIntent().getExtras().getString("pv");
        this.bankCode = this.getIntent().getExtras().getString("bv");
        showBackButton = this.getIntent().getExtras().getBoolean("flagShowButtonBackToIndex");

        this.loadCities();

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new SelectCardCityTopBarListener(this));
        topBar.setTitle(titleName);
        if (showBackButton) {
            topBar.setRightVisible(true);
        } else {
            topBar.setRightVisible(false);
        }
        bindCityList();

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Back always cancels with an empty extras bundle and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            intent.putExtras(b);
            setResult(RESULT_CANCELED, intent);
            activity.finish();
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
