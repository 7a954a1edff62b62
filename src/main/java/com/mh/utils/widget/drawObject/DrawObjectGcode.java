/*
 * Loads G-code text, either plain or Crypto-encoded, and can transform it through
 * TempTransformManager. It parses each non-blank line into a GcodeLine, then walks the lines to
 * build an Android Path scaled by getDelta, plus a bounding rect in unscaled G-code units. Only
 * moves made while the spindle is on (after M3, before M5) are traced; the rest become moveTo
 * jumps. load can shift all points so the traced bounding box starts at (0,0). toGcode writes the
 * lines back as text, offset by a point. draw and reDraw rebuild the path on every call.
 */
package com.mh.utils.widget.drawObject;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.TempTransform;
import com.mh.utils.utils.Crypto;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.TempTransformManager;
import com.mh.utils.widget.DragView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * dragView中的加载gcode绘图对象
 */

public class DrawObjectGcode extends AbsDrawObject {
    /**
     * Hides the base class paint. This one is what draw uses and getPaint returns.
     */
    private Paint paint = null;
    private Path drawPath = null;
    /**
     * 解密和转换后的 gcode
     */
    private String gcode;
    /**
     * 处理后的Line
     */
    private GcodeLine[] lines = new GcodeLine[0];
    /**
     * 名字
     */
    private String name;


    public DrawObjectGcode() {
        super(RelativeType.leftTopMargin);
        // The field initializers above set paint and drawPath back to null after the super
        // constructor has already called init, so init must run again here.
        init();
    }

    public DrawObjectGcode(DragView parent) {
        super(RelativeType.leftTopMargin, parent);
        init();
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void init() {
        // Replaces the base init entirely. The stroke colour comes from the DrawObjectGcodeColor
        // resource.
        drawPath = new Path();

        paint = new Paint();
        paint.setColor(BaseApplication.getInstance().getResColor(R.color.DrawObjectGcodeColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
    }

    public void load(String gcode, String name) {
        load(gcode, name, true, null);
    }

    public void load(String gcode, String name, TempTransform ttf) {
        load(gcode, name, true, ttf);
    }

    public void load(String gcode, String name, boolean isLeftTop) {
        load(gcode, name, isLeftTop, null);
    }

    /**
     * 载入gcode
     *
     * @param isLeftTop 是否gcode文件左上角必须为(0,0)
     */
    public void load(String gcode, String name, boolean isLeftTop, TempTransform ttf) {
        this.name = name;
        //兼容gcode既可以是原文也可以是加密后的gcode
        if (gcode.indexOf("G00 ") == -1 && gcode.length() > 0) {
            gcode = Crypto.decode(gcode);
        }
        if (ttf != null) {
            // The transform is applied to the text before parsing, so the stored gcode and the
            // parsed lines both include it.
            gcode = TempTransformManager.transform(gcode, ttf);
        }
        this.gcode = gcode;

        // CRLF is normalized and blank lines are skipped. A line with no G or M token (a comment or
        // a bare coordinate line) keeps an empty cmd and is neither drawn nor exported.
        String[] lines = gcode.replace("\r\n", "\n").split("\n");
        List<GcodeLine> list = new ArrayList<>();
        for (String item : lines) {
            if (StringUtils.isNullOrEmpty(item)) {
                continue;
            }
            list.add(new GcodeLine(item));
        }
        this.lines = list.toArray(new GcodeLine[0]);

        if (isLeftTop) {
            drawPathWidthCalcRect(true);
            RectMM checkRect = getRect();
            for (GcodeLine item : this.lines) {
                item.x -= checkRect.left;
                item.y -= checkRect.top;
            }
            checkRect.setLocation(new PointMM());
        }
        // Second pass: builds the path from the shifted lines and replaces the rect with a fresh
        // one.
        drawPathWidthCalcRect(false);
    }

    public List<String> toGcode() {
        // The default offset is leftTopPoint plus leftTopMargin, the same origin that
        // getAbsoluteRect uses for leftTopMargin.
        return toGcode(PublicInfo.getInstance().leftTopPoint.add(PublicInfo.getInstance().leftTopMargin));
    }

    /**
     * 考虑偏移位置  转换为gcode字符串
     *
     * @param offsetRectPoint 偏移(原点)位置
     */
    public List<String> toGcode(PointMM offsetRectPoint) {
        List<String> gcodes = new ArrayList<>();
        for (GcodeLine item : this.lines) {
            // Lines whose command is not G0–G3, M3 or M5 yield empty strings, and those stay in
            // the returned list.
            gcodes.add(item.toString(offsetRectPoint));
        }
        return gcodes;
    }

    private void drawPathWidthCalcRect() {
        drawPathWidthCalcRect(false);
    }

    /**
     * 将gcode数据转为缩放后的绘图路径
     *
     * @param justCalcRect 为true只计算rect范围不更新路径
     */
    private void drawPathWidthCalcRect(boolean justCalcRect) {

        // The delta scales only the path coordinates. The rect stays in unscaled G-code units.
        PointMM delta = getDelta();
        if (!justCalcRect) {
            drawPath.reset(); //清除原有路径
        }

        // The previous point starts at (0,0), so an arc on the first move measures its centre from
        // the origin.
        double lastX = 0;
        double lastY = 0;
        // Spindle state carries across lines and starts off, so nothing is traced before the first
        // M3.
        int spindleValue = 0;
        // The rect starts inverted, so the first recorded point sets both edges on each axis.
        // Sides still untouched after the loop are reset to 0 below.
        RectMM rect = new RectMM(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        //遍历gcode命令
        for (GcodeLine line : this.lines) {
            //默认的起点(自由移动后面必须带XY坐标)
            PointMM currMM = new PointMM((float) line.x.doubleValue(), (float) line.y.doubleValue());//移动目标点
            // M numbers other than 3 and 5 leave the spindle state unchanged.
            if (line.cmd.startsWith("M")) {
                switch (line.cmdNum) {
                    case 3:
                        spindleValue = 1;//Spindle ON (CW)
                        break;
                    case 5:
                        spindleValue = 0;//Spindle OFF
                        break;
                }
            } else if (line.cmd.startsWith("G")) {
                switch (line.cmdNum) {
                    case 0://Rapid Motion
                    case 1://Linear Interpolation Mode
                        if (spindleValue != 0) { //主轴开启时用笔移动,关闭时无痕移动
                            if (!justCalcRect) {
                                drawPath.lineTo(currMM.x * delta.x, currMM.y * delta.y);
                            }
                            //记录范围rect
                            rect.setMaxMinX(currMM.x);
                            rect.setMaxMinY(currMM.y);
                        } else { //直接移动到目标点
                            if (!justCalcRect) {
                                drawPath.moveTo(currMM.x * delta.x, currMM.y * delta.y);
                            }
                        }
                        //记录上次起点
                        lastX = currMM.x;
                        lastY = currMM.y;
                        break;
                    case 2://Circular Interpolation CW
                    case 3: { //Circular Interpolation CCW
                        double i = line.i == null ? 0 : line.i;
                        double j = line.j == null ? 0 : line.j;
                        //半径
                        float r = (float) Math.sqrt((i * i) + (j * j));
                        if (r == 0) {
                            // A tiny radius keeps the cos divisions below from dividing by zero.
                            r = (float) 0.0000001;
                        }
                        //当前圆的左上角点
                        float x = (float) (lastX + i - r);
                        float y = (float) (lastY + j - r);
                        //获取起点的角度
                        float cos = (float) i / r;
                        // Float rounding can push the ratio just past ±1, where acos returns NaN,
                        // so it is clamped.
                        if (cos > 1) {
                            cos = 1;
                        }
                        if (cos < -1) {
                            cos = -1;
                        }
                        // Start angle in canvas degrees, with y pointing down. In the example,
                        // i=-5 and r=5 give acos(-1)=180, so startAngle=0.
                        float startAngle = (float) 180 - (float) (Math.acos(cos) / Math.PI) * 180;
                        if (j > 0) {//结果是负数:角度在上半个圆(从上向下)
                            startAngle = -startAngle;
                        }
                        //获取终点的角度
                        cos = (float) (lastX + i - currMM.x) / r;
                        if (cos > 1) {
                            cos = 1;
                        }
                        if (cos < -1) {
                            cos = -1;
                        }
                        float endAngle = 180f - (float) (Math.acos(cos) / Math.PI) * 180f;
                        // Same sign rule as startAngle, applied to the end point relative to the
                        // centre.
                        if (lastY + j - currMM.y > 0) {
                            endAngle = -endAngle; //计算是负数:角度在上半个圆(从上向下)
                        }

                        // Example ending at (0,0): endAngle=180. G2 gives -(360+0-180) = -180. G3
                        // gives -540, which wraps to -180 and is negated to 180 at the line below.
                        float sweepValue = 360f + startAngle - (endAngle);
                        sweepValue = -sweepValue;
                        if (line.cmdNum == 3) {
                            sweepValue = 360f + endAngle - (startAngle);
                            sweepValue = -sweepValue;
                        }
                        // Start and end angles lie between -180 and 180, so one correction of 360
                        // brings the sweep back within -360 to 360.
                        if (sweepValue > 360) {
                            sweepValue = sweepValue - 360;
                        }
                        if (sweepValue < -360) {
                            sweepValue = sweepValue + 360;
                        }

                        if (spindleValue != 0) { //主轴开启时用笔移动,关闭时无痕移动
                            if (line.cmdNum == 3) { //逆时针方向(从下向上)
                                sweepValue = -sweepValue;
                            }
                            if (!justCalcRect) {
                                // The oval bounds are scaled by the delta. The angles are not,
                                // because they do not depend on scale.
                                Extends.addArc(drawPath,
                                        x * (delta.x),
                                        y * (delta.y),
                                        (x + r * 2) * (delta.x),
                                        (y + r * 2) * (delta.y),
                                        startAngle,
                                        sweepValue);
                            }
                            //记录范围rect
                            rect.setMaxMinArc(x + r, y + r, r, startAngle, sweepValue);
                        } else {//直接移动到目标点
                            if (!justCalcRect) {
                                drawPath.moveTo(currMM.x * delta.x, currMM.y * delta.y);//直接移动到目标点
                            }
                        }

                        //记录上次起点
                        lastX = currMM.x;
                        lastY = currMM.y;
                        break;
                    }
                }
            }
        }
        // With no traced point, every side resets to 0, so an empty file gives a rect of
        // (0,0,0,0).
        if (rect.left == Float.MAX_VALUE) {
            rect.left = 0;
        }
        if (rect.top == Float.MAX_VALUE) {
            rect.top = 0;
        }
        if (rect.bottom == -Float.MAX_VALUE) {
            rect.bottom = 0;
        }
        if (rect.right == -Float.MAX_VALUE) {
            rect.right = 0;
        }

        // Each pass installs a new rect object, so a reference obtained earlier from getRect (like
        // checkRect in load) no longer reflects later passes.
        setRect(rect);
    }


    @Override
    public void draw(Canvas canvas) {
        //需要缩放时重新计算路径
        drawPathWidthCalcRect();

        //绘制
        canvas.drawPath(drawPath, paint);
    }

    /**
     * 在控制器外绘图
     */
    public void draw(Canvas canvas, Paint linePaint) {
        // Rebuilt every time so that a changed delta or parent takes effect.
        drawPathWidthCalcRect();

        if (linePaint == null) {
            // A null paint falls back to this object's own paint.
            linePaint = this.paint;
        }

        //绘制
        canvas.drawPath(drawPath, linePaint);
    }

    @Override
    public void reDraw() {
        //将gcode数据转为绘图路径
        drawPathWidthCalcRect();
    }


    /**
     * 一行gcode命令类
     */
    public class GcodeLine {
        private Double x = 0D;
        private Double y = 0D;
        private Double i;
        private Double j;
        private String cmd = "";
        private int s;
        private int cmdNum;

        public GcodeLine() {
        }

        public GcodeLine(String gcode) {
            load(gcode);
        }

        public void load(String gcode) {
            // Tokens come from single-space splitting after uppercasing. Example: "g02 x10 y5 i-5"
            // gives cmd G02, cmdNum 2, x 10, y 5, i -5. Empty tokens from double spaces match no
            // prefix. A later token of the same letter overwrites an earlier one. Non-numeric
            // values throw NumberFormatException.
            for (String item : gcode.toUpperCase().split(" ")) {
                if (item.startsWith("G") || item.startsWith("M")) {
                    this.cmd = item;
                    // Leading zeros are dropped when parsing, so G00 and G0 both give cmdNum 0.
                    this.cmdNum = Integer.parseInt(item.substring(1));
                } else if (item.startsWith("X")) {
                    this.x = Double.parseDouble(item.substring(1));
                } else if (item.startsWith("Y")) {
                    this.y = Double.parseDouble(item.substring(1));
                } else if (item.startsWith("I")) {
                    this.i = Double.parseDouble(item.substring(1));
                } else if (item.startsWith("J")) {
                    this.j = Double.parseDouble(item.substring(1));
                } else if (item.startsWith("S")) {
                    this.s = Integer.parseInt(item.substring(1));
                }
            }
        }

        public int getCmdNum() {
            return cmdNum;
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public double getI() {
            return i;
        }

        public void setI(double i) {
            this.i = i;
        }

        public double getJ() {
            return j;
        }

        public void setJ(double j) {
            this.j = j;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }

        /**
         * 考虑偏移位置  转换为gcode字符串
         *
         * @param offsetRectPoint 偏移(原点)位置
         */
        public String toString(PointMM offsetRectPoint) {
            if (this.cmd.startsWith("G")) {
                String gForX = this.cmd.toUpperCase() + " X" + formatNum(this.x + offsetRectPoint.x) + " Y" + formatNum(this.y + offsetRectPoint.y);
                if (cmdNum == 0 || cmdNum == 1) {
                    return gForX;
                } else if (cmdNum == 2 || cmdNum == 3) {
                    return gForX + " I" + formatNum(this.i == null ? 0 : this.i) + " J" + formatNum(this.j == null ? 0 : this.j);
                }
            } else if (this.cmd.startsWith("M")) {
                String mForZ = this.cmd.toUpperCase();
                if (this.cmdNum == 3) {
                    // M3 writes its S value. M5 writes nothing after the command. Any other
                    // command falls through to an empty string.
                    return mForZ + " S" + this.s;
                } else if (cmdNum == 5) {
                    return mForZ;
                }
            }
            return "";
        }

        public String formatNum(double num) {
            // Locale.US keeps '.' as the decimal separator whatever the device locale is.
            return String.format(Locale.US, "%.3f", num);
        }
    }

    public String getGcode() {
        return gcode;
    }

    public GcodeLine[] getLines() {
        return lines;
    }

    public String getName() {
        return name;
    }
}
