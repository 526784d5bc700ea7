/*
 * Serializable holder of a two-entry int array that the constructor fixes at 120 and 130.
 */
package app.print.model;

import java.io.Serializable;

public class GuideConfig implements Serializable {

    private int[] xguide;

    public GuideConfig(){

        xguide = new int[2];
        xguide[0] = 120;
        xguide[1] = 130;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getXguide() {
        return xguide;
    }
}
