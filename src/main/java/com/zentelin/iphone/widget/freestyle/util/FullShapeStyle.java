package com.zentelin.iphone.widget.freestyle.util;

/** The heart: its whole outline is lined with apps; a new widget starts with the most apps. */
public class FullShapeStyle extends ShapeView.ShapeStyle {

    public FullShapeStyle() {
        // 8 to 20 apps in steps of 6: 8, 14 or 20.
        super(WidgetPrefs.STYLE_HEART, 8, 20, 6);
    }

    @Override
    float[] position(int index, int count) {
        // Index 0 gives t = 0: x = 0, y = 5, the notch between the lobes, drawn at (0.5, 0.29).
        double t = 2 * Math.PI * index / count;
        double x = 16 * Math.pow(Math.sin(t), 3);
        double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
        // x runs -16..16 and y -17..12; both are mapped into 0.1..0.9, y pointing down.
        return new float[] {(float) (0.5 + x / 40), (float) (0.5 - (y + 2.5) / 36)};
    }
}
