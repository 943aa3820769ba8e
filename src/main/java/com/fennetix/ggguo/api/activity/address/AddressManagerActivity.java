/*
 * Shows the current shop's delivery addresses and refetches them in every onResume, so changes
 * made on the edit screen appear when the user returns. The add button opens the edit screen in
 * add mode and each item's edit action opens it in edit mode with that AddressBean. When started
 * with a "from" extra, tapping an item returns that address as the result under "address" and
 * closes; otherwise a tap does nothing.
 */
package com.fennetix.ggguo.api.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.AddressAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseActivity {
    private TextView tv_add;
    private ListView list_address;
    /**
     * The same list instance is given to the adapter and is refilled in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<AddressBean> addressBeans;
    private AddressAdapter addressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected void getView() {
        setTitle("收货地址");
        setShowTitle(true, true, false);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToEdit(0, null);
            }
        });

        list_address = (ListView) findViewById(R.id.list_address);
        addressBeans = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, addressBeans);
        list_address.setAdapter(addressAdapter);

        list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode is chosen only by whether the caller put a "from" extra.
                if (getIntent().getStringExtra("from") != null) {
                    // The launching intent is reused as the result intent, so its extras go back
                    // along with "address".
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();//创建Bundle对象
                    bundle.putSerializable("address", addressBeans.get(position));//装入数据
                    intent.putExtras(bundle);//放置
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        addressAdapter.setItemEditClickListener(new AddressAdapter.ItemEditClickListener() {
            @Override
            public void onEditClick(View v, int position) {
                goToEdit(1, addressBeans.get(position));
            }
        });
    }

    /**
     * Runs on the first show too, so this is the only place the list is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAddressList();
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected void getDestroy() {

    }

    /**
     * type 0 with a null bean means add; type 1 with a bean means edit, matching what
     * AddressEditActivity reads.
     */
    private void goToEdit(int type, AddressBean bean) {
        Intent intent = new Intent(this, AddressEditActivity.class);
        intent.putExtra("type", type);//0新增||1编辑
        intent.putExtra("addressBean", bean);
        startActivity(intent);
    }

    /**
     * 地址列表
     */
    private void getAddressList() {
        Response response = new Response() {
            @Override
            public void OK(Object o) {
                BaseResultList baseResultList = (BaseResultList) o;
                String statusCode = baseResultList.getStatusCode();
                if (statusCode.equals("100000")) {
                    // Clearing and refilling keeps the list the adapter holds instead of replacing
                    // it.
                    addressBeans.clear();
                    addressBeans.addAll(baseResultList.getData());
                    addressAdapter.notifyDataSetChanged();
                } else {
                    showToast(baseResultList.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                // A failure is only logged; the list keeps whatever it showed before.
                e.printStackTrace();
            }

            @Override
            public void Complete() {
            }
        };

        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getAddress(
                SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId)), response);
    }
}
