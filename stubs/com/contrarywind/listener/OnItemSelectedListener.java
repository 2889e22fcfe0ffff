// Stand-in for the com.contrarywind wheel-view library (no registry here serves it).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
