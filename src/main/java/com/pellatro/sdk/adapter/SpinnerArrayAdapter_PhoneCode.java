/*
 * Adapts a list of CountryCodeBean entries for a dial-code dropdown. Each row is built from
 * pellatro_code_item and shows the code with a "+" in front, next to the country name. A recycled
 * row view is filled again with the bean at its position.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.List;

/**
 * 区号下拉列表：每行的 pellatro_list_item_code 显示 "+区号"（点击时调用方读取它），旁边是国家名。
 */
public class SpinnerArrayAdapter_PhoneCode extends ArrayAdapter<CountryCodeBean> {

    public SpinnerArrayAdapter_PhoneCode(Context context, List<CountryCodeBean> codes) {
        // getView inflates pellatro_code_item itself, so the resource id given to ArrayAdapter is
        // 0.
        super(context, 0, codes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.pellatro_code_item, parent, false);
        CountryCodeBean countryCodeBean = getItem(position);
        ((TextView) view.findViewById(R.id.pellatro_list_item_code)).setText("+" + countryCodeBean.getCode());
        ((TextView) view.findViewById(R.id.pellatro_list_item_name)).setText(countryCodeBean.getName());
        return view;
    }
}
