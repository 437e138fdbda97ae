// Stand-in for MPAndroidChart 2.x Legend: only its on/off switch is used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
