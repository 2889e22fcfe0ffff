/*
 * Enum of gateway endpoints whose names encode both parts of the path.
 */
package com.bz.speedup.plugin.bean;

/**
 * The gateway services. A name is model_action: the request goes to base + model + "/" + action.
 */
public enum ServiceInterface {
    orc_list,
    speed_gs,
    orc_click_event;

    public String getModel() {
        // Splits at the first underscore, so orc_click_event gives the model orc and the action
        // click_event.
        return name().substring(0, name().indexOf('_'));
    }

    public String getAction() {
        return name().substring(name().indexOf('_') + 1);
    }
}
