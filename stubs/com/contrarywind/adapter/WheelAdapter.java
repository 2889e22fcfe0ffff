// Stand-in for the com.contrarywind wheel-view library (no registry here serves it): the adapter
// type of WheelView, with the members this project calls.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
