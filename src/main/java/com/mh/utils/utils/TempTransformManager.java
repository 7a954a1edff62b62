/*
 * Rewrites a G-code program so the outer border of its drawn path is shifted per side by the
 * offsets in a TempTransform. The text is parsed into GcodeLine objects. One pass tracks pen
 * position and M3/M5 state to give each drawn move its start point and length. The longest
 * end-to-start connected chain is taken as the border, and its segments are tagged left/right and
 * top/bottom against their bounding-box centre. For each non-zero side offset a run of border
 * segments has its end points moved, then every line is written back as text; all steps mutate the
 * same GcodeLine objects in place.
 */
package com.mh.utils.utils;

import com.mh.utils.bean.TempTransform;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.GroupByFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByDescFun;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.WhereFun;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TempTransformManager {


    /**
     * Null or empty data, or a null transform, returns the input unchanged; otherwise the result
     * is always rebuilt from parsed lines, so formatting and line endings change even when every
     * offset is zero.
     */
    public static String transform(String data, TempTransform transform) {
        if (StringUtils.isNullOrEmpty(data) ||transform == null)return data;
        //decode
        if (data.indexOf("G00 ") == -1 && data.length() > 0) data = Crypto.decode(data);
        // Both CRLF and LF input are accepted; empty lines are dropped here and never reach the
        // parser.
        String lines[] = data.replace("\r\n", "\n").split("\n");
        ArrayList<GcodeLine> glines = new ArrayList<>();
        for (String s : lines)
            if (!StringUtils.isNullOrEmpty(s))
                glines.add(new GcodeLine(s));
        GcodeLine[] transformedLines = transform(glines.toArray(new GcodeLine[0]), transform);
        List<String> newLines = toGcode(transformedLines, new PointMM());
        // Output lines are always joined with CRLF, whatever the input used.
        return Linq.load(newLines).joinString("\r\n");
    }


    /**
     * The order is required: drawPathWidthCalcRect fills isDraw, lastx, lasty and length, which
     * findBorderLine and every later step read. The border array holds the same objects as lines,
     * so moving them changes the returned array.
     */
    private static GcodeLine[] transform(GcodeLine[] lines, TempTransform transform) {
        drawPathWidthCalcRect(lines);
        GcodeLine[] borderLines = findBorderLine(lines);
        borderTransform(borderLines, transform);
        return lines;
    }


    /**
     * Chains lines where each one starts exactly (float equality) where the previous one ended.
     * Each chain is one group. The longest chain by total length is the border. Undrawn lines
     * have length 0.
     */
    private static GcodeLine[] findBorderLine(GcodeLine[] lines) {
        // Each pass of the loop moves exactly one line from linesL into the current group, so the
        // loop ends after lines.length passes.
        List<List<GcodeLine>> groups = new ArrayList<>();
        List<GcodeLine> linesL = Linq.load(lines).toList();
        GcodeLine line = null;
        List<GcodeLine> group = null;
        while (linesL.size() > 0) {
            if (line == null) {
                line = linesL.get(0);
                group = new ArrayList<>();
                groups.add(group);
            }
            group.add(line);
            linesL.remove(line);
            // A null result ends the chain; the next pass then opens a new group with whichever
            // line is first in what remains.
            line = findNextGcodeLineNearPoint(line.x, line.y, linesL, 0);
        }
        // Groups are ordered by total length, descending, and the first is taken. Example: chains
        // of lengths 40+40 and 100 give the 100 chain.
        List<GcodeLine> ret = Linq.load(groups).orderby(new OrderByDescFun<List<GcodeLine>>() {
            @Override
            protected Object key(List<GcodeLine> item) {
                return Linq.load(item).sum(new SelectFun<GcodeLine, Double>() {
                    @Override
                    protected Double select(GcodeLine item) {
                        return item.length;
                    }
                });
            }
        }).firstOrDefault();
        return ret.toArray(new GcodeLine[0]);
    }

    /**
     * A length of 0 asks for an exact float match of the candidate's start point to (x, y); any
     * other value accepts a start closer than that distance. Returns the first match in list
     * order, or null.
     */
    private static GcodeLine findNextGcodeLineNearPoint(final float x, final float y, List<GcodeLine> lines, final double length) {
        return Linq.load(lines).where(new WhereFun<GcodeLine>() {
            @Override
            protected boolean isMatch(GcodeLine item) {
                if (length == 0) return item.lastx == x && item.lasty == y;
                return GcodeLine.calcLength(x - item.lastx, y - item.lasty) < length;
            }
        }).firstOrDefault();
    }

    /**
     * Rounds to three decimals via an int, e.g. 12.34567 becomes 12345.67, then 12346, then
     * 12.346. Math.round(float) saturates at the int range, so values beyond about 2147483 are
     * clamped.
     */
    private static float numFloatProc(float num) {
        return (float) Math.round(num * 1000) / 1000;
    }


    private static void borderTransform(final GcodeLine[] lines, final TempTransform transform) {
        Linq.load(lines).foreach(new ForeachFun<GcodeLine>() {
            @Override
            protected void Run(GcodeLine item) {
                // Snapshots each line through a JSON round trip before anything moves;
                // findMoveGcodeLines reads these snapshots so earlier side shifts do not disturb
                // its connectivity checks.
                item.original = StringUtils.fromJson(StringUtils.toJson(item), GcodeLine.class);
            }
        });

        RectMM rectMM = findRect(lines);
        // The centre is the midpoint of the drawn-path bounding box, e.g. left 0, right 100 gives
        // x 50.
        final PointMM centerPoint = new PointMM(rectMM.left + (rectMM.right - rectMM.left) / 2.0f, rectMM.top + (rectMM.bottom - rectMM.top) / 2.0f);

        // Each line gets exactly one of left/right and one of top/bottom, judged by its end point;
        // smaller y counts as top. Example: centre (50,50), end (20,80) gives left|bottom.
        Linq.load(lines).foreach(new ForeachFun<GcodeLine>() {
            @Override
            protected void Run(GcodeLine item) {
                if (item.x < centerPoint.x) {
                    item.borderkind = GcodeLineKind.add(item.borderkind, GcodeLineKind.left);
                }
                if (item.x >= centerPoint.x) {
                    item.borderkind = GcodeLineKind.add(item.borderkind, GcodeLineKind.right);
                }
                if (item.y < centerPoint.y) {
                    item.borderkind = GcodeLineKind.add(item.borderkind, GcodeLineKind.top);
                }
                if (item.y >= centerPoint.y) {
                    item.borderkind = GcodeLineKind.add(item.borderkind, GcodeLineKind.bottom);
                }
            }
        });

        // mainRect holds the dominant edge coordinate of each side and is updated after each shift
        // below, so later sides compare against edges already moved.
        final RectMM mainRect = findMainLineRect(lines);

        // Sides are processed in the order left, top, right, bottom. Only the end point (x or y)
        // of each selected line is moved, and it is rounded so the exact equality tests against
        // mainRect in findMoveGcodeLines still match.
        if (transform.getLeft() != 0) {
            Linq.load(findMoveGcodeLines(Linq.load(lines).where(new WhereFun<GcodeLine>() {
                @Override
                protected boolean isMatch(GcodeLine item) {
                    return GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.left);
                }
            }).toList(), GcodeLineKind.left, centerPoint, mainRect)).foreach(new ForeachFun<GcodeLine>() {
                @Override
                protected void Run(GcodeLine item) {
                    item.x = item.x + transform.getLeft();
                    item.x = numFloatProc(item.x);
                }
            });
            // The edge is rounded the same way as the line coordinates, keeping them comparable
            // with ==.
            mainRect.left=mainRect.left+transform.getLeft();
            mainRect.left = numFloatProc(mainRect.left);
        }
        if (transform.getTop() != 0) {
            Linq.load(findMoveGcodeLines(Linq.load(lines).where(new WhereFun<GcodeLine>() {
                @Override
                protected boolean isMatch(GcodeLine item) {
                    return GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.top);
                }
            }).toList(),GcodeLineKind.top,centerPoint, mainRect)).foreach(new ForeachFun<GcodeLine>() {
                @Override
                protected void Run(GcodeLine item) {
                    item.y = item.y + transform.getTop();
                    item.y = numFloatProc(item.y);
                }
            });
            mainRect.top=mainRect.top+transform.getTop();
            mainRect.top = numFloatProc(mainRect.top);
        }
        if (transform.getRight() != 0) {
            Linq.load(findMoveGcodeLines(Linq.load(lines).where(new WhereFun<GcodeLine>() {
                @Override
                protected boolean isMatch(GcodeLine item) {
                    return GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.right);
                }
            }).toList(), GcodeLineKind.right, centerPoint, mainRect)).foreach(new ForeachFun<GcodeLine>() {
                @Override
                protected void Run(GcodeLine item) {
                    item.x = item.x + transform.getRight();
                    item.x = numFloatProc(item.x);
                }
            });
            mainRect.right=mainRect.right+transform.getRight();
            mainRect.right = numFloatProc(mainRect.right);
        }
        if (transform.getBottom() != 0) {
            Linq.load(findMoveGcodeLines(Linq.load(lines).where(new WhereFun<GcodeLine>() {
                @Override
                protected boolean isMatch(GcodeLine item) {
                    return GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.bottom);
                }
            }).toList(),GcodeLineKind.bottom,centerPoint, mainRect)).foreach(new ForeachFun<GcodeLine>() {
                @Override
                protected void Run(GcodeLine item) {
                    item.y = item.y + transform.getBottom();
                    item.y = numFloatProc(item.y);
                }
            });
            mainRect.bottom=mainRect.bottom+transform.getBottom();
            mainRect.bottom = numFloatProc(mainRect.bottom);
        }
    }


    /**
     * 找到实际需要移动的Gcode行
     */
    private static List<GcodeLine> findMoveGcodeLines(List<GcodeLine> gcodeLines,GcodeLineKind lineKind,PointMM centerPoint,RectMM mainRect) {
        // glines starts as the same list object as gcodeLines, so the rotation below also reorders
        // glines.
        List<GcodeLine> glines = gcodeLines;
        int glinesCount=gcodeLines.size();
        // Lists of fewer than two lines are returned as given, with no trimming.
        if (gcodeLines.size()<2)return gcodeLines;

        //找到圆弧间隔连续线
        GcodeLine lastLine = gcodeLines.get(glinesCount-1).original;
        for (int i=0;i<glinesCount;i++){
            GcodeLine glineN=gcodeLines.get(0).original;
            if (glineN.isDraw&&!(GcodeLine.calcLength(lastLine.x-glineN.lastx,lastLine.y-glineN.lasty)<=0))break;
                gcodeLines.add(gcodeLines.remove(0));
                // An undrawn snapshot with start (0,0) gets its start set to its end, so it is
                // treated as connected on later checks.
                if (!glineN.isDraw&&glineN.lastx==0&&glineN.lasty==0){
                    glineN.lastx = glineN.x;
                    glineN.lasty = glineN.y;
                }
            lastLine=glineN;
        }

        //边框不是垂直或水平方向的直线，只按水平或垂直方向判断
        boolean isRight=lineKind==GcodeLineKind.left||lineKind==GcodeLineKind.right;
        boolean isDown=!isRight;
        float max=isRight?mainRect.bottom:mainRect.right;
        float min=isRight?mainRect.top:mainRect.left;
        //找到对称线条的重复部分
        for (int i = 0; i < glines.size(); i++) {
            GcodeLine gline = glines.get(i);
            //直线
            if (gline.cmd.startsWith("G") && (gline.cmdNum == 0 || gline.cmdNum == 1)) {
                // A straight line counts as vertical when more than 80% of its length is along y,
                // e.g. dy 9 over length 10 gives 0.9. A zero length gives NaN and so not vertical.
                boolean isVertical = Math.abs(gline.y - gline.lasty) / gline.length > 0.8;
                //长度不为0且在最大、最小的边框上
                if (isDown == isVertical && gline.length > 0 &&
                        (isDown&&(gline.x==min||gline.x==max) ||
                         isRight&&(gline.y==min||gline.y==max))) {
                    // Trims the front so the run starts at a segment lying on a perpendicular
                    // edge; removals on the sublist view also remove from the backing list.
                    glines =glines.subList(i, glines.size());
                    removeReverseDirectionLine(glines,lineKind,gline);
                    // After the loop's increment the scan resumes at index 2 of the trimmed list.
                    i = 1;
                }
            }
            // The forward scan stops at the first line whose start and end lie on opposite sides
            // of the centre along the perpendicular axis.
            if (
                            isDown&&(gline.x>=centerPoint.x)!=(gline.lastx>=centerPoint.x)||
                            isRight&&(gline.y>=centerPoint.y)!=(gline.lasty>=centerPoint.y)
                    )
                break;
        }
        // Mirrors the forward scan from the end: the tail after the last edge segment is cut off,
        // keeping that segment unless removeReverseDirectionLine drops it.
        for (int i = glines.size()-1; i >=0 ; i--) {
            GcodeLine gline = glines.get(i);
            //直线
            if (gline.cmd.startsWith("G") && (gline.cmdNum == 0 || gline.cmdNum == 1)) {
                boolean isVertical = Math.abs(gline.y - gline.lasty) / gline.length > 0.8;
                //长度不为0且在最大、最小的边框上
                if (isDown == isVertical && gline.length > 0 &&
                        (isDown&&(gline.x==min||gline.x==max) ||
                         isRight&&(gline.y==min||gline.y==max))) {
                    glines =glines.subList(0, i+1);
                    removeReverseDirectionLine(glines,lineKind,gline);
                }
            }
            if (
                            isDown&&(gline.x>=centerPoint.x)!=(gline.lastx>=centerPoint.x)||
                            isRight&&(gline.y>=centerPoint.y)!=(gline.lasty>=centerPoint.y)
                    )
                break;
        }

        // A leading undrawn move is dropped so its end point is not shifted.
        if (glines.size()>0&&!glines.get(0).isDraw) glines=glines.subList(1,glines.size());
        return glines;
    }

    /**
     * Removes the edge segment when, along the moved axis, it runs from this side toward the
     * opposite one (left: x grows; top: y grows; right: x shrinks; bottom: y shrinks); its end
     * point then lies away from this side and must not be moved.
     */
    private static void removeReverseDirectionLine(List<GcodeLine> gcodeLines, GcodeLineKind lineKind, GcodeLine gline) {
        //去掉边框对称的线
        if (lineKind==GcodeLineKind.left){
            if (gline.x > gline.lastx){
                gcodeLines.remove(gline);
            }
        }else if (lineKind==GcodeLineKind.top){
            if (gline.y>gline.lasty){
                gcodeLines.remove(gline);
            }
        }else if (lineKind==GcodeLineKind.right){
            if (gline.x<gline.lastx){
                gcodeLines.remove(gline);
            }
        }else if (lineKind==GcodeLineKind.bottom){
            if (gline.y<gline.lasty){
                gcodeLines.remove(gline);
            }
        }
    }


    // 找到主要边框和边框的最大、最小边界
    private static RectMM findMainLineRect(GcodeLine[] lines) {
        // Index 0 is left, 1 top, 2 right, 3 bottom, matching the RectMM argument order used at
        // the end.
        List<GcodeLine>[] rectBorder = new List[4];
        for (int i=0;i<4;i++)rectBorder[i]=new ArrayList<GcodeLine>();
        Linq.load(lines).foreach(new ForeachFun<GcodeLine>() {
            @Override
            protected void Run(GcodeLine item) {
                // Only drawn straight moves count; lines that are neither more than 80% horizontal
                // nor more than 80% vertical are ignored.
                if (item.cmd.startsWith("G") && (item.cmdNum == 0 || item.cmdNum == 1) && item.isDraw) {
                    //垂直于Y轴的直线
                    if (Math.abs(item.x - item.lastx) / item.length > 0.8)
                    {
                        if (GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.top))
                        {
                            rectBorder[1].add(item);
                        }
                        else if (GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.bottom))
                        {
                            rectBorder[3].add(item);
                        }
                    }
                    else
                    {
                        //垂直于X轴的直线
                        if (Math.abs(item.y - item.lasty) / item.length > 0.8)
                        {
                            if (GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.left))
                            {
                                rectBorder[0].add(item);
                            }
                            else if (GcodeLineKind.hasEnum(item.borderkind, GcodeLineKind.right))
                            {
                                rectBorder[2].add(item);
                            }
                        }
                    }
                }
            }
        });
        float[] rect = new float[4];
        for (int i = 0; i < 4; i++)  {
            final int side = i;
            // Lines of one side are grouped by exact coordinate (x for left/right, y for
            // top/bottom) and the coordinate with the largest total length wins. Example: left
            // lines at x=10 of lengths 40 and 30 and at x=12 of length 50 give left 10.
            Map.Entry<Float, List<GcodeLine>> entry = Linq.load(rectBorder[i]).groupBy(new GroupByFun<GcodeLine, Float>() {
                @Override
                protected Float key(GcodeLine item) {
                    float key;
                    if (side == 0 || side == 2)
                        key = item.x;
                    else
                        key = item.y;
                    return key;
                }
            }).orderby(new OrderByDescFun<Map.Entry<Float, List<GcodeLine>>>() {
                @Override
                protected Object key(Map.Entry<Float, List<GcodeLine>> item) {
                    return Linq.load(item.getValue()).sum(new SelectFun<GcodeLine, Double>() {
                        @Override
                        protected Double select(GcodeLine item) {
                            return item.length;
                        }
                    });
                }
            }).firstOrDefault();
            // A side with no qualifying lines stays 0.
            if (entry != null) {
                rect[side] = entry.getKey();
            }
        }
        return new RectMM(rect[0],rect[1],rect[2],rect[3]);
    }



    private static RectMM findRect(GcodeLine[] lines) {
        // Starts inverted so the first drawn point sets every edge; both start and end points of
        // drawn lines are included.
        final RectMM rect = new RectMM(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        Linq.load(lines).where(new WhereFun<GcodeLine>() {
            @Override
            protected boolean isMatch(GcodeLine item) {
                return item.isDraw;
            }
        }).foreach(new ForeachFun<GcodeLine>() {
            @Override
            protected void Run(GcodeLine item) {
                rect.setMaxMinX(item.x);
                rect.setMaxMinY(item.y);
                rect.setMaxMinX(item.lastx);
                rect.setMaxMinY(item.lasty);
            }
        });
        // With no drawn lines each edge falls back to 0.
        if (rect.left == Float.MAX_VALUE) rect.left = 0;
        if (rect.top == Float.MAX_VALUE) rect.top = 0;
        if (rect.bottom == -Float.MAX_VALUE) rect.bottom = 0;
        if (rect.right == -Float.MAX_VALUE) rect.right = 0;
        return rect;
    }


    private static List<String> toGcode(GcodeLine[] lines, PointMM point) {
        List<String> gcode = new ArrayList<String>();
        for (GcodeLine line : lines) {
            // Commands that toString does not handle come back as empty strings and still occupy a
            // line in the output.
            gcode.add(line.toString(point));
        }
        return gcode;
    }


    /**
     * Walks the lines in order, keeping the current position in lastX/lastY and the drawing state
     * from M3 (on) and M5 (off). Every G0–G3 updates the position, but only moves made while
     * drawing get isDraw, a start point and a length; others keep length 0.
     */
    private static RectMM drawPathWidthCalcRect(GcodeLine[] gcodeLines) {
        RectMM rect = new RectMM(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
        boolean isDraw = false;
        float lastX = 0;
        float lastY = 0;
        PointMM point = null;
        for (GcodeLine gline : gcodeLines) {
            point = new PointMM((float) gline.getX(), (float) gline.getY());
            if (gline.getCmd().startsWith("G")) {
                switch (gline.getCmdNum()) {
                    case 2:
                    case 3: {
                        double i = gline.i == null ? 0 : gline.i;
                        double j = gline.j == null ? 0 : gline.j;
                        float r = (float) Math.sqrt(i * i + j * j);
                        // A tiny radius replaces zero so the divisions below do not divide by
                        // zero.
                        if (r == 0) r = 0.0000001f;
                        // gcx/gcy are the centre minus r; adding r back in the setMaxMinArc call
                        // gives the centre.
                        float gcx = (float) (lastX + i - r);
                        float gcy = (float) (lastY + j - r);
                        float a = 0;
                        a = (float) i / r;
                        if (a > 1.0f) a = 1.0f;
                        if (a < -1.0f) a = -1.0f;
                        // Start angle in degrees from the centre. Example: start (0,0), I=10, J=0
                        // gives r=10, a=1, acos 0, so a=180.
                        a = 180 - (float) (Math.acos((double) a) / Math.PI) * 180;
                        a = j > 0 ? -a : a;
                        float b = (float) (lastX + i - point.x) / r;
                        if (b > 1.0f) b = 1.0f;
                        if (b < -1.0f) b = -1.0f;
                        // End angle the same way: with end (20,0) in that example b=-1, acos is π,
                        // so b=0.
                        b = 180 - (float) (Math.acos((double) b) / Math.PI) * 180;
                        b = lastY + j - point.y > 0 ? -b : b;
                        float angle = 0;
                        // Sweep: G2 gives -((360+180)-0) = -540, folded to -180; G3 gives
                        // -((360+0)-180) = -180, passed as 180.
                        angle = -((360 + a) - b);
                        if (gline.getCmdNum() == 3) angle = -((360 + b) - a);
                        if (angle > 360) angle -= 360;
                        if (angle < -360) angle += 360;
                        if (isDraw) {
                            rect.setMaxMinArc(gcx + r, gcy + r, r, a, gline.getCmdNum() == 3 ? -angle : angle);
                            gline.isDraw = true;
                            gline.lastx = lastX;
                            gline.lasty = lastY;
                            // Length is the straight chord from start to end, not the arc length.
                            gline.calcLength();
                        }
                        lastX = point.x;
                        lastY = point.y;
                        break;
                    }
                    case 0:
                    case 1: {
                        if (isDraw) {
                            rect.setMaxMinX(point.x);
                            rect.setMaxMinY(point.y);
                            gline.isDraw = true;
                            gline.lastx = lastX;
                            gline.lasty = lastY;
                            gline.calcLength();
                        }
                        lastX = point.x;
                        lastY = point.y;
                        break;
                    }
                }
            } else if (gline.getCmd().startsWith("M")) {
                // Other M codes leave the drawing state unchanged.
                switch (gline.getCmdNum()) {
                    case 3:
                        isDraw = true;
                        break;
                    case 5:
                        isDraw = false;
                        break;
                }
            }
        }

        if (rect.left == Float.MAX_VALUE) rect.left = 0;
        if (rect.top == Float.MAX_VALUE) rect.top = 0;
        if (rect.bottom == Float.MIN_VALUE) rect.bottom = 0;
        if (rect.right == Float.MIN_VALUE) rect.right = 0;

        return rect;
    }


    /**
     * Values are bit flags, so one int can hold several sides; add ORs a flag in and hasEnum
     * checks that all its bits are set.
     */
    public enum GcodeLineKind {
        none(0),
        left(1),
        top(2),
        right(4),
        bottom(8);
        private int val = 0;

        GcodeLineKind(int val) {
            this.val = val;
        }

        private static int add(int i, GcodeLineKind val) {
            return i | val.val;
        }

        private static boolean hasEnum(int i, GcodeLineKind val) {
            return (i & val.val) == val.val;
        }
    }


    // 封装代码类
    public static class GcodeLine {
        private String cmd = "";
        private int cmdNum;
        private Float x = Float.valueOf(0);
        private Float y = Float.valueOf(0);
        private Float i;
        private Float j;
        private int s;

        /**
         * Start point of the move, set only for drawn moves; otherwise stays 0.
         */
        private float lastx =0;
        private float lasty = 0;
        /**
         * Zero for undrawn lines, so they add nothing to chain totals.
         */
        private Double length = 0d;
        private boolean isDraw = false;
        /**
         * Bitmask of GcodeLineKind values, filled by borderTransform.
         */
        private int borderkind=GcodeLineKind.none.val;
        /**
         * Copy of the line taken before any side shift, used for connectivity checks.
         */
        public GcodeLine original;


        public GcodeLine() {
        }

        public GcodeLine(String gcodeline) {
            load(gcodeline);
        }

        /**
         * Words are split on single spaces and uppercased; empty tokens and unknown letters are
         * ignored, a later word overrides an earlier one, and malformed numbers throw
         * NumberFormatException. X and Y stay 0 when absent.
         */
        public void load(String gcodeline) {
            String[] lines = gcodeline.toUpperCase().split(" ");
            for (String item : lines) {
                if (item.startsWith("G") || item.startsWith("M")) {
                    this.cmd = item;
                    this.cmdNum = Integer.parseInt(item.substring(1));
                } else if (item.startsWith("X")) {
                    this.x = Float.parseFloat(item.substring(1));
                } else if (item.startsWith("Y")) {
                    this.y = Float.parseFloat(item.substring(1));
                } else if (item.startsWith("I")) {
                    this.i = Float.parseFloat(item.substring(1));
                } else if (item.startsWith("J"))
                    this.j = Float.parseFloat(item.substring(1));
                else if (item.startsWith("S"))
                    this.s = Integer.parseInt(item.substring(1));
            }
        }

        public static float calcLength(float x, float y) {
            return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }

        public void calcLength() {
            length = Math.sqrt(Math.pow(x - lastx, 2) + Math.pow(y - lasty, 2));
        }

        public int getCmdNum() {
            return cmdNum;
        }

        public double getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public double getI() {
            return i;
        }

        public void setI(float i) {
            this.i = i;
        }

        public double getJ() {
            return j;
        }

        public void setJ(float j) {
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
         * G0–G3 always print X and Y shifted by point, keeping the parsed command token, e.g. "G1
         * X1.5 Y2" with a point at the origin gives "G1 X1.500 Y2.000". Arc I/J are relative and
         * are not shifted. M3 adds S, M5 prints alone, and anything else gives "".
         */
        public String toString(PointMM point) {
            String tmp = "";
            if (this.cmd.startsWith("G")) {
                tmp = cmd.toUpperCase() + " X" + formatNum(x + point.x) + " Y" + formatNum(y + point.y);
                if (this.cmdNum == 0 || this.cmdNum == 1) {
                    return tmp;
                } else if (this.cmdNum == 2 || this.cmdNum == 3) {
                    tmp += " I" + formatNum(i == null ? 0 : i) + " J" + formatNum(j == null ? 0 : j);
                    return tmp;
                }
            } else if (this.cmd.startsWith("M")) {
                tmp = cmd.toUpperCase();
                if (this.cmdNum == 3)
                    return tmp + " S" + s;
                else if (this.cmdNum == 5) {
                    return tmp;
                }
            }
            return "";
        }

        // 保留 3 位小数
        public String formatNum(double num) {
            // Locale.US forces a dot decimal separator regardless of device locale.
            return String.format(Locale.US, "%.3f", num);
        }
    }
}
