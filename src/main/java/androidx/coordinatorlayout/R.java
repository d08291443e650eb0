package androidx.coordinatorlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static int coordinatorLayoutStyle = 0x7f030116;

    public static int keylines = 0x7f030217;

    public static int layout_anchor = 0x7f030222;

    public static int layout_anchorGravity = 0x7f030223;

    public static int layout_behavior = 0x7f030224;

    public static int layout_dodgeInsetEdges = 0x7f030251;

    public static int layout_insetEdge = 0x7f03025a;

    public static int layout_keyline = 0x7f03025b;

    public static int statusBarBackground = 0x7f030370;

    private attr() {}
  }

  public static final class id {
    public static int bottom = 0x7f080066;

    public static int end = 0x7f0800b7;

    public static int left = 0x7f0800f3;

    public static int none = 0x7f08013c;

    public static int right = 0x7f08015f;

    public static int start = 0x7f08019c;

    public static int top = 0x7f0801cd;

    private id() {}
  }

  public static final class style {
    public static int Widget_Support_CoordinatorLayout = 0x7f100444;

    private style() {}
  }

  public static final class styleable {
    public static int[] CoordinatorLayout = {
      0x7f030217, 0x7f030370
    };

    public static int[] CoordinatorLayout_Layout = {
      android.R.attr.layout_gravity,
      0x7f030222,
      0x7f030223,
      0x7f030224,
      0x7f030251,
      0x7f03025a,
      0x7f03025b
    };

    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int CoordinatorLayout_keylines = 0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    private styleable() {}
  }
}
