/*
 * Shows a modal dialog where the user moves vehicles from an available list into a selected list
 * and confirms a text summary of the selection. The caller supplies the available list through
 * showDialog. Picking a plate in the picker moves that car from mCarList into mSelectCarList. The
 * adapter's delete callback moves it back. Confirm joins the selected cars into one string for the
 * listener. Items move between the two lists, so showDialog must run before the select button is
 * tapped or an item is deleted.
 */
package com.allara.logistics.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privora.base.board.BoardUtil;
import com.privora.base.http.CarInfoData;
import com.privora.base.utils.SelectItemUtil;
import com.allara.logistics.R;
import com.allara.logistics.adapter.CarSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CarSelectDialog extends Dialog {
    private Context mContext;
    private TextView tv_confirm;
    private RecyclerView rv_list;
    private TextView tv_select_car;
    private ImageView iv_close;
    private LinearLayout ll_root;
    /**
     * Holds the caller's own list, not a copy, so cars moved in and out here change the caller's
     * list too.
     */
    private List<CarInfoData> mCarList; //车牌数据
    /**
     * The adapter holds this same instance, so it must be changed in place (add, remove, clear)
     * and never reassigned, or the grid stops showing the selection.
     */
    private List<CarInfoData> mSelectCarList = new ArrayList<>(); //车牌数据

    private CarSelectDialog.OnClickListener onClickListener;

    public interface OnClickListener {
        void onConfirmClick(String carNo);
    }

    public CarSelectDialog(Context context) {
        super(context,R.style.dialog_style);
        this.init(context);
    }
    private void init(Context context) {
        mContext = context;
        // The back key and outside touches do not close the dialog; iv_close calls dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_car_select);
        tv_confirm = findViewById(R.id.tv_confirm);
        rv_list = findViewById(R.id.rv_list);
        tv_select_car = findViewById(R.id.tv_select_car);
        iv_close = findViewById(R.id.iv_close);
        ll_root = findViewById(R.id.ll_root);



        rv_list.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        CarSelectAdapter adapter = new CarSelectAdapter(mContext,mSelectCarList);
        rv_list.setAdapter(adapter);
        adapter.deleteOnclick(new Function1<CarInfoData, Unit>() {
            @Override
            public Unit invoke(CarInfoData data) {
                // Returns the removed car to the pickable list so the user can choose it again.
                mSelectCarList.remove(data);
                mCarList.add(data);
                adapter.notifyDataSetChanged();
                return null;
            }
        });

        widgetListener();
    }

    private void widgetListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a tap on confirm does nothing, and there is no
                // empty-selection toast either.
                if (null != onClickListener){
                    String selectNo = "";
                    if (mSelectCarList.size() == 0){
                        Toast.makeText(mContext, "请选择车辆", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The last car gets no trailing comma. For example, cars A1 of 5 and B2 of 10
                    // tonnes give "A1 5吨,B2 10吨".
                    for (int i=0;i<mSelectCarList.size();i++){
                        if (i == mSelectCarList.size()-1){
                            selectNo = selectNo +mSelectCarList.get(i).getPlateNumber() + " "+mSelectCarList.get(i).getTonnage() + "吨";
                        }else {
                            selectNo = selectNo +mSelectCarList.get(i).getPlateNumber() + " "+mSelectCarList.get(i).getTonnage() + "吨,";
                        }
                    }
                    onClickListener.onConfirmClick(selectNo);
                }
            }
        });

        tv_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the context, so the dialog must be built with an Activity.
                BoardUtil.INSTANCE.hideInput((Activity) mContext);
                List<String> pickList = new ArrayList<>();
                // Builds the picker labels in mCarList order, so the picker's position indexes
                // straight into mCarList.
                for (int i=0;i<mCarList.size();i++){
                    pickList.add(mCarList.get(i).getPlateNumber());
                }
                if (pickList.size() == 0){
                    Toast.makeText(mContext, "已无车辆可选", Toast.LENGTH_SHORT).show();
                    return;
                }
                SelectItemUtil selectItemUtil = new SelectItemUtil();
                selectItemUtil.initPick(mContext,pickList,new SelectItemUtil.OnSelectNumClickListener(){

                    @Override
                    public void onSelectNumClick(int position, String selectNum) {
                        // Uses equals() on CarInfoData. Chosen cars already leave mCarList, so
                        // this mainly catches duplicate entries in the caller's list.
                        if (mSelectCarList.contains(mCarList.get(position))){
                            Toast.makeText(mContext, "不可重复选择车辆", Toast.LENGTH_SHORT).show();
                        }else {
                            mSelectCarList.add(mCarList.get(position));
                            // remove(Object) drops the first equal element, which for distinct
                            // cars is the one at position.
                            mCarList.remove(mCarList.get(position));
                            rv_list.getAdapter().notifyDataSetChanged();
                        }

                    }
                });
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Keeps any cars selected earlier and only swaps in the new source list and listener.
     */
    public void showDialog(List<CarInfoData> mCarList, CarSelectDialog.OnClickListener onClickListener) {
        this.mCarList = mCarList;
        this.onClickListener = onClickListener;
        rv_list.getAdapter().notifyDataSetChanged();
        show();
    }
    public void showDialog(List<CarInfoData> mCarList) {
        // Starts with an empty selection and keeps the listener from an earlier showDialog call,
        // which may be null.
        mSelectCarList.clear();
        this.mCarList = mCarList;
        rv_list.getAdapter().notifyDataSetChanged();
        show();
    }

}
