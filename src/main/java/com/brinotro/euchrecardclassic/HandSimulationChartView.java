/*
 * Draws one bid option's simulation result as a ring chart. The chart has a title on top and two
 * footer lines at the bottom. Between them, pie slices show how often 0 to 5 tricks were taken,
 * and a black centre disk shows the percent of runs that took at least three. A holder first calls
 * InitializeChartTitle to set the title, the size class and the dip scale, then calls UpdateData
 * with a HandSimulationChartData; each call invalidates, so onDraw repaints. One Paint is reused
 * for every drawing step, so each step sets again the style, colour and size it needs.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class HandSimulationChartView extends View {
	private HandSimulationChartData chartData;
	private Paint paint;
	/**
	 * Multiplier from dip to pixels. Every length in onDraw is a dip count times this value, so it
	 * stays 1.0 until InitializeChartTitle supplies the real one.
	 */
	private float dipScalar = 1.0f;
	
	/**
	 * When true, the title font is 15 dip instead of 19 dip, drawn in the same 20 dip band.
	 */
	private boolean isSmallChart = false;
	private String chartTitle;
	
	private int greenColor = Color.argb(255, 0, 178, 0);
	private int redColor = Color.argb(255, 204, 0, 0);

	private RectF circleOuterRect, circleInnerRect;

	public HandSimulationChartView(Context aContext) {
		super(aContext);
		
		Initialize();		
	}

	public HandSimulationChartView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		
		Initialize();
	}

	private void Initialize()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void InitializeChartTitle(String aChartTitle, boolean aIsSmallChart, float aDipScalar) {
		dipScalar = aDipScalar;
		isSmallChart = aIsSmallChart; 
		chartTitle = aChartTitle;
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		
		// Without data only the black background is drawn, because every step below reads
		// chartData.
		if (chartData == null) {
			return;
		}
		
		//draw the name of this chart
		float width = getWidth();
		float height = getHeight();
				
		// The title takes a 20 dip band at the top, with its baseline 2 dip above the band's
		// bottom edge.
		float titleSpace = dipScalar * 20.0f;
		
		paint.setTypeface(Typeface.DEFAULT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		
		if (isSmallChart) {
			paint.setTextSize(titleSpace - dipScalar * 5.0f);
		}
		else {
			paint.setTextSize(titleSpace - dipScalar * 1.0f);
		}

		canvas.drawText(chartTitle, width * 0.5f, titleSpace - dipScalar * 2.0f, paint);
		
		//draw the footer
		float footerSpace = dipScalar * 20.0f;
		
		// The 20 dip footer holds two lines of 10 dip text. The first baseline sits 12 dip above
		// the bottom and the second sits on the bottom edge.
		paint.setTextSize(footerSpace * 0.5f);
		canvas.drawText("Number of tricks taken", width * 0.5f, height - footerSpace * 0.6f, paint);
		canvas.drawText(String.format("after %d simulations", chartData.simulationsCount), width * 0.5f, height, paint);
		
		//draw the circle chart region
		float chartRegionHeight = height - titleSpace - footerSpace;
		
		// The radius is half the space between title and footer, capped at half the width, then
		// inset 3 dip. For example, a 200x300 view at dipScalar 1 gives a region of 260, a radius
		// of 130, capped to 100, and 97 in the end.
		float chartRadius = chartRegionHeight * 0.5f;
		
		if (chartRadius > width * 0.5f) {
			chartRadius = width * 0.5f;
		}
		
		chartRadius -= dipScalar * 3.0f;
		
		float chartRegionCenterX = width * 0.5f;
		float chartRegionCenterY = titleSpace + chartRegionHeight * 0.5f;
		
		float chartInnerRadius = dipScalar * 40.0f;
		
		// Allocated on the first draw and set on each, so the circle follows the view's size and scale.
		if (circleOuterRect == null) {
			circleOuterRect = new RectF();
		}
		circleOuterRect.set(chartRegionCenterX - chartRadius, chartRegionCenterY - chartRadius, chartRegionCenterX + chartRadius, chartRegionCenterY + chartRadius);
		
		if (circleInnerRect == null) {
			circleInnerRect = new RectF(chartRegionCenterX - chartInnerRadius, chartRegionCenterY - chartInnerRadius, chartRegionCenterX + chartInnerRadius, chartRegionCenterY + chartInnerRadius);
		}
		
		if (chartData.simulationsCount > 0) {
			// Android measures angles clockwise from 3 o'clock, so the slices start at the bottom
			// and run clockwise from 0 tricks up to 5.
			float chartStartAngle = 90.0f;
			for (int trickCount = 0; trickCount < 6; ++trickCount) {
				// A slice's sweep is its trick count's share of all runs; for example, 250 of 1000
				// simulations taking 3 tricks gives 90 degrees.
				float angle = 360.0f * ((float)chartData.trickCountHistogram[trickCount] / (float)chartData.simulationsCount);
				
				// Slices under one degree are not drawn, but the start angle still advances below,
				// so later slices keep their place.
				if (angle >= 1.0f) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(dipScalar * 2.0f);
					
					// The white outline is drawn before the fill, so the fill covers the inner
					// half of the stroke and the outer half stays as a border.
					canvas.drawArc(circleOuterRect, chartStartAngle, angle, true, paint);
					
					paint.setStyle(Paint.Style.FILL);
					
					// Slices for 0 to 2 tricks are red and slices for 3 to 5 are green, matching
					// the three-trick figure in the centre.
					if (trickCount < 3) {
						paint.setColor(redColor);
					}
					else {
						paint.setColor(greenColor);
					}
						
					canvas.drawArc(circleOuterRect, chartStartAngle, angle, true, paint);
				
					// Only slices wider than 15 degrees get a trick-count label.
					if (angle > 15.0f) {
						
						paint.setTypeface(Typeface.DEFAULT);
						paint.setStyle(Paint.Style.FILL);
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setColor(Color.BLACK);
						paint.setTextSize(dipScalar * 10.0f);
						
						// The label sits at the slice's middle angle, on the circle halfway
						// between the outer and inner radius, and is shifted down 5 dip.
						double radianLabelAngle = (chartStartAngle + angle * 0.5) * (Math.PI / 180.0f);

						float textRadius = (chartRadius + chartInnerRadius) * 0.5f;
											
						canvas.drawText(String.format("%d", trickCount), chartRegionCenterX + (float)Math.cos(radianLabelAngle) * textRadius, chartRegionCenterY + textRadius * (float)Math.sin(radianLabelAngle) + dipScalar * 5.0f, paint);
					}
				}
				chartStartAngle += angle;
			}
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(dipScalar * 1.5f);
		
		// After the slices, a full outline is drawn around the ring. The black disk is then drawn
		// over the slice centres to form the hole.
		canvas.drawArc(circleOuterRect, 0.0f, 360.0f, true, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(dipScalar * 2.0f);
		
		canvas.drawCircle(chartRegionCenterX, chartRegionCenterY, chartInnerRadius, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawCircle(chartRegionCenterX, chartRegionCenterY, chartInnerRadius, paint);
		
		paint.setTypeface(Typeface.DEFAULT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		
		paint.setTextSize(chartInnerRadius);

		if (chartData.simulationsCount > 0) {
			// The percent is truncated, not rounded: 0.678 shows as 67. It is skipped when there
			// were no simulations.
			canvas.drawText(String.format("%d", (int)(chartData.probabilityOfTakingAtLeastThree * 100.0f)), chartRegionCenterX, chartRegionCenterY - dipScalar * 2.0f, paint);
		}
		
		float lineSpace = dipScalar * 9.0f;
		paint.setTextSize(lineSpace);
		canvas.drawText("% of simulations", chartRegionCenterX, chartRegionCenterY + lineSpace + dipScalar * 2.0f, paint);
		canvas.drawText("take 3, 4, or 5", chartRegionCenterX, chartRegionCenterY + lineSpace * 2.0f + dipScalar * 2.0f, paint);
		canvas.drawText("tricks", chartRegionCenterX, chartRegionCenterY + lineSpace * 3.0f + dipScalar * 2.0f, paint);
	}

	/**
	 * The object is held, not copied, so changes made to it later appear on the next draw.
	 */
	public void UpdateData(HandSimulationChartData aHandSimulationChartData) {
		chartData = aHandSimulationChartData;
		
		invalidate();
	}
}
