package com.zennerio.prepost;

/**
 * The dial pad: the home screen opened on its pad pane, as WebService.SHOW_CONTACT_VIEW is false
 * when it is started.
 */
public class Screen_Dialer extends Screen_Home_Recyclerview_Test {

    public interface Callback {
    }
}
