/*
 * Draws one character at a time, white on opaque black, into a square ARGB bitmap and copies its
 * pixels into an int array for the caller. SetTextSize must run before LoadChar, since it creates
 * the bitmap and canvas. If GetBuffer runs first, the cell stays 48 by 48 and SetTextSize returns
 * 0. Otherwise each SetTextSize sizes the cell from the font metrics, allocates a new buffer and
 * returns that size.
 */
package com.jallevio.gammakernel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GammaFontModule {
	private Bitmap m_bitmap;
	private Canvas m_canvas;
	private Paint m_paint;
	private int[] m_buffer;
	private static int MAX_FONT_SIZE = 48;
	private char[] m_textBuffer;
	private float m_yDrawPos;
	private int m_nRealFontSize;
	private boolean m_bNewVersion = true;
	
	private Typeface m_typeface = Typeface.DEFAULT;
	
	public static GammaFontModule CreateFont(){
		return new GammaFontModule();
	}
	
	public GammaFontModule(){
		m_paint = new Paint();
		m_paint.setColor(0xFFFFFFFF);
		m_paint.setTypeface(m_typeface);
		m_paint.setAntiAlias(true); 
		m_paint.setFilterBitmap(true);
		m_textBuffer = new char[1];
		m_yDrawPos = 0;
		m_nRealFontSize = 0;
	}
	
	public int[] GetBuffer(){
		if(null == m_buffer){
			m_bNewVersion = false;
			m_nRealFontSize = MAX_FONT_SIZE;
			m_buffer = new int[MAX_FONT_SIZE * MAX_FONT_SIZE];
		}
		return m_buffer;
	}
	
	public int SetTextSize(int nFontSize){
		m_paint.setTextSize(nFontSize);
		Paint.FontMetrics fm = m_paint.getFontMetrics();
		float bottom=Math.abs(fm.descent);        
        float ascent=Math.abs(fm.ascent);        
        float leading = Math.abs(fm.leading);
        m_yDrawPos = ascent;
		if(m_bNewVersion){
			// Cell side is the rounded line height: ascent 18.6, descent 4.9 and leading 0 give
			// (int)(23.5 + 0.5) = 24.
			m_nRealFontSize = (int) (leading + ascent + bottom + 0.5f);
			m_buffer = new int[m_nRealFontSize * m_nRealFontSize];
		}
		m_bitmap = Bitmap.createBitmap(m_nRealFontSize, m_nRealFontSize, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_bitmap);
		return (m_bNewVersion) ? m_nRealFontSize : 0;
	}
	
	public int LoadChar(int nChar){
		m_canvas.drawColor(0xFF000000);
		m_textBuffer[0] = (char)nChar;
		// The baseline sits at the ascent, so glyphs reaching the full ascent touch the top row.
		m_canvas.drawText(m_textBuffer, 0, 1, 0, m_yDrawPos, m_paint);
		// Rows are copied with a stride equal to the cell side, so pixel (x, y) lands at index y *
		// side + x.
		m_bitmap.getPixels(m_buffer, 0, m_nRealFontSize, 0, 0, m_nRealFontSize, m_nRealFontSize);
		// Returns the advance width, truncated to an int.
		return (int)m_paint.measureText(m_textBuffer, 0, 1);
	}
	
}
