package app.torsatra;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass carries List<TorsatraInfoBean> as a generic Type for Gson parsing.
 */
public class BeanListToken extends TypeToken<List<TorsatraInfoBean>> {

    public BeanListToken(TorsatraManager manager) {
    }
}
