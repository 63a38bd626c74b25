// Stand-in for FlowLayout (com.zhy.view.flowlayout): the data of a TagFlowLayout; getView makes each tag's view.
package com.zhy.view.flowlayout;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<? extends T> datas) {
        this.datas = new ArrayList<>(datas);
    }

    public int getCount() { return datas.size(); }

    public T getItem(int position) { return datas.get(position); }

    public abstract View getView(FlowLayout parent, int position, T t);
}
