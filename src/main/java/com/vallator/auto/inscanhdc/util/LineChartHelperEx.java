package com.vallator.auto.inscanhdc.util;

import com.vallator.auto.inscanhdc.MainApplication;
import com.vallator.auto.inscanhdc.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/*
* 谨慎修改！！！
* */


public class LineChartHelperEx {
    private LineChartView mLineChart;
    private LineChartData mLineChartData;
    private Axis mLeftAxis;
    private Axis mBottomAxis;
    private ArrayList<Line> mLines = new ArrayList<>();

    /**
     * initChart must run before initAxis, because initAxis attaches the axes to mLineChartData.
     */
    public LineChartHelperEx(LineChartView mLineChart) {
        this.mLineChart = mLineChart;
        initChart();
        initAxis();

    }

    private void initChart() {
        mLineChartData = new LineChartData();

    }

    private void initAxis() {

        mLeftAxis = new Axis();
        mLineChartData.setAxisYLeft(mLeftAxis);
        mBottomAxis = new Axis();
        mLineChartData.setAxisXBottom(mBottomAxis);
    }

    /**
     * Replaces every existing line with the data line plus an invisible bounding line, then hands
     * the data to the view.
     */
    public void setPoints(List<PointValue> list, boolean isHasPoint) {
        mLines.clear();
        mLines.add(createLine(list, isHasPoint));
        addMaxLine(mLines, list);
        mLineChartData.setLines(mLines);
        mLineChart.setLineChartData(mLineChartData);
    }

    public void setLines(List<Line> lines) {
        this.mLineChartData.setLines(lines);
        this.mLineChart.setLineChartData(this.mLineChartData);
    }

    public Line createLine(List<PointValue> list, boolean isHasPoints) {
        Line line = new Line(list);
        line.setHasPoints(isHasPoints);
        line.setStrokeWidth(2);
        line.setCubic(true);
        line.setHasLabels(true);
        // Needs the application context to be set; a null context fails here.
        line.setColor(MainApplication.getMainContext().getResources().getColor(R.color.colorAccent));
        return line;
    }

    /**
     * Turns off automatic viewport calculation so the fixed range is kept. Only left and right
     * change; top and bottom are copied from the maximum viewport.
     */
    public void resetBottomViewport(float resetMinX, float resetMaxX) {
        this.mLineChart.setViewportCalculationEnabled(false);
        Viewport tempViewport = new Viewport(mLineChart.getMaximumViewport());
        tempViewport.left = resetMinX;
        tempViewport.right = resetMaxX;
        this.mLineChart.setMaximumViewport(tempViewport);
        this.mLineChart.setCurrentViewport(tempViewport);
    }

    /**
     * Same as resetBottomViewport but for the vertical range; left and right are kept.
     */
    public void resetLeftViewport(float resetMinY, float resetMaxY) {
        this.mLineChart.setViewportCalculationEnabled(false);
        Viewport tempViewport = new Viewport(mLineChart.getMaximumViewport());
        tempViewport.top = resetMaxY;
        tempViewport.bottom = resetMinY;
        this.mLineChart.setMaximumViewport(tempViewport);
        this.mLineChart.setCurrentViewport(tempViewport);
    }

    /**
     * Adds one transparent, zero-width point at (maxX + 1, maxY + 1), so the drawn range reaches
     * one unit past the data. Points up to (10, 25) give (11, 26). The maxima start at 0, so empty
     * or all-negative data gives (1, 1).
     */
    private void addMaxLine(ArrayList<Line> lines, List<PointValue> list) {
        List<PointValue> tempMaxList = new ArrayList<>();
        float maxX = 0;
        float maxY = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getX() > maxX) {
                maxX = list.get(index).getX();
            }
            if (list.get(index).getY() > maxY) {
                maxY = list.get(index).getY();
            }
        }
        tempMaxList.add(new PointValue(maxX + 1, maxY + 1));
        Line line = new Line(tempMaxList);

        line.setHasPoints(false);
        line.setStrokeWidth(0);
        line.setColor(MainApplication.getMainContext().getResources().getColor(R.color.transparent));
        lines.add(line);

    }

    /**
     * The parameters are named y, but here they set the bottom axis range.
     */
    public void setBottomAxis(int ymin, int ymax, int axisNumber, String axisName, boolean isHasLine) {
        List<AxisValue> datas = createAxisValues(ymin, ymax, axisNumber);
        setBottomAxis(datas, axisName, isHasLine);
    }


    /**
     * A null list leaves the axis unchanged. createAxisValues returns null when axisNumber is 0.
     */
    public void setBottomAxis(List<AxisValue> axisValue, String axisName, boolean isHasLine) {
        if (axisValue != null) {
            mBottomAxis.setAutoGenerated(false);
            mBottomAxis.setValues(axisValue);
            mBottomAxis.setHasLines(isHasLine);
            mBottomAxis.setName(axisName);
        }

    }


    public void setLeftAxis(int ymin, int ymax, int axisNumber, String axisName, boolean isHasLine) {
        List<AxisValue> datas = createAxisValues(ymin, ymax, axisNumber);
        setLeftAxis(datas, axisName, isHasLine);
    }

    public void setLeftAxis(List<AxisValue> axisValue, String axisName, boolean isHasLine) {
        if (axisValue != null) {
            mLeftAxis.setAutoGenerated(false);
            mLeftAxis.setValues(axisValue);
            mLeftAxis.setName(axisName);
            mLeftAxis.setHasLines(isHasLine);
        }

    }

    /**
     * Returns axisNumber + 1 evenly spaced values, including both ends. For example, (0, 100, 4)
     * gives 0, 25, 50, 75, 100, and (0, 10, 4) steps by 2.5. Zero returns null instead of dividing
     * by zero; a negative count gives an empty list.
     */
    private List<AxisValue> createAxisValues(int ymin, int ymax, int axisNumber) {

        if (axisNumber == 0) {
            return null;
        }
        List<AxisValue> listY = new ArrayList<>();
        float Ystep = (float) (ymax - ymin) / axisNumber;
        for (int i = 0; i <= axisNumber; i++) {
            listY.add(new AxisValue(ymin + i * Ystep));
        }
        return listY;
    }

    public Axis getLeftAxis() {

        return mLeftAxis;

    }

    public Axis getBottomAxis() {

        return mBottomAxis;

    }
}
