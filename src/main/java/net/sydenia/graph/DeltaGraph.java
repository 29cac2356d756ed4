/*
 * Swing component that draws two horizontal bands, the original timeline on top and the revised
 * timeline below, and joins them with one shape per DeltaItem. The visible frame window is the
 * zoom region, and every x position is (frame - zoom.in) * width / zoom.size. A mouse click
 * selects an item, and an Alt-click zooms to it. The mouse wheel zooms, and Shift+wheel pans. Zoom
 * and pan are clamped to the union of originalScale and revisedScale. Each selection change is
 * repainted and passed to the listener.
 */
package net.sydenia.graph;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.util.List;

import javax.swing.JComponent;

public class DeltaGraph extends JComponent {
	private List<DeltaItem> deltas;
    /**
     * Timeline extents in frames; their union is the clamp range for zoom and pan.
     */
    private DeltaRegion originalScale = new DeltaRegion(0,500);
    private DeltaRegion revisedScale = new DeltaRegion(originalScale);
    /**
     * Visible frame window; its size divides the width, so it sets the horizontal scale of every
     * shape and label.
     */
    private DeltaRegion zoom = new DeltaRegion(originalScale,revisedScale);
    private DeltaItem selected=null;

    private boolean curves = true;
    
    /**
     * A zoom-out widens each side by size/zoomFactor; a zoom-in narrows each side by half that.
     * Example: with a 0..400 view and factor 4, zoom-in gives 50..350 and zoom-out gives -100..500
     * before clamping.
     */
    private double zoomFactor = 4;
    /**
     * A zoom-in is refused when it would leave a window narrower than this many frames.
     */
    private long maxZoom=16;
    /**
     * One wheel notch pans by zoom size / panFactor frames.
     */
    private double panFactor=16;
    
    private DeltaGraphListener listener;
    
	public DeltaGraph(){
		setFont(new Font("sans-serif", Font.PLAIN, 8));
		addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				handleSelect(e);
			}
		});
		addMouseWheelListener(new MouseAdapter() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				super.mouseWheelMoved(e);
				if(e.isShiftDown()){
					handlePan(e);
				}
				else{
					handleZoom(e);
				}
			}
		});
	}

	/**
	 * Shapes are tested in list order. On a click over the already selected item without Alt, the
	 * loop moves on to later overlapping items, and if none match, the selection is cleared, so a
	 * second click deselects. Alt-clicking empty space also resets the zoom to the full range.
	 */
	private void handleSelect(MouseEvent e){
		if(deltas!=null){
			for(DeltaItem delta:deltas){
				if(getShape(delta).contains(e.getX(), e.getY())){
					if(e.isAltDown()){
						zoomTo(delta);
						return;
					}
					if(delta!=selected){
						setSelected(delta);
						return;
					}
				}
			}			
		}
		if(e.isAltDown()){
			zoomTo(null);
		}
		setSelected(null);
	}
	
	private void handlePan(MouseWheelEvent e){
		// The sign is flipped, so a positive rotation moves the view to earlier frames. Example: a
		// 1600-frame window with panFactor 16 and rotation 1 gives panBy(-100).
		long pan = (long)((zoom.getSize()/panFactor)*e.getWheelRotation());
		panBy(-pan);
	}
	
	private void handleZoom(MouseWheelEvent e){
		long zoomSize = zoom.getSize();
		boolean expand = e.getWheelRotation()>0;
		long in = (long)(expand?zoom.getIn()-zoomSize/zoomFactor:zoom.getIn()+((zoomSize/zoomFactor)/2));
		long out = (long)(expand?zoom.getOut()+zoomSize/zoomFactor:zoom.getOut()-((zoomSize/zoomFactor)/2));

		// The minimum width is checked only when zooming in; zooming out is limited only by the
		// clamp below.
		if(!expand && Math.abs(out-in)<maxZoom){
			return;
		}
		DeltaRegion fullScale = new DeltaRegion(originalScale,revisedScale);
		// Each edge is clamped on its own, so a zoom-out near one end of the range grows only on
		// the other side.
		if(in<fullScale.getIn()){in=fullScale.getIn();}
		if(out>fullScale.getOut()){out=fullScale.getOut();}
		setZoom(new DeltaRegion(in,out));
	}
	
	public double getZoomFactor() { return zoomFactor; }
	public void setZoomFactor(double zoomFactor) {this.zoomFactor = zoomFactor;}
	public long getMaxZoom() { return maxZoom; }
	public void setMaxZoom(long maxZoom) { this.maxZoom = maxZoom; }
	public double getPanFactor() { return panFactor; }
	public void setPanFactor(double panFactor) { this.panFactor = panFactor;}

	public DeltaGraphListener getListener() { return listener; }
	public void setListener(DeltaGraphListener listener) { this.listener = listener; }
	
	public DeltaItem getSelected() { return selected;	}
	
	/**
	 * Zooms to the span covering both of the item's regions and the gap between them; null
	 * restores the full range.
	 */
	public void zoomTo(DeltaItem item){
		if(item!=null){
			setZoom(new DeltaRegion(item.getOriginal(), item.getRevised()));
		}
		else{
			setZoom(new DeltaRegion(originalScale,revisedScale));
		}
	}
	
	/**
	 * Shifts the window while keeping its width. If an edge is crossed, the window slides back
	 * inside the range. Example: range 0..3600, window 100..500 and frames -300 give -200..200,
	 * which becomes 0..400.
	 */
	public void panBy(long frames){
		long in = zoom.getIn()+frames;
		long out = zoom.getOut()+frames;

		DeltaRegion fullScale = new DeltaRegion(originalScale,revisedScale);
		if(in<fullScale.getIn()){
			out+=(fullScale.getIn()-in);
			in=fullScale.getIn();
		}
		if(out>fullScale.getOut()){
			in+=(fullScale.getOut()-out);
			out=fullScale.getOut();
		}
		setZoom(new DeltaRegion(in,out));
		repaint();
	}
	
	/**
	 * The listener is told on every call, including null and re-selecting the same item.
	 */
	public void setSelected(DeltaItem selected) { 
		this.selected = selected;
		repaint();
		if(listener!=null){listener.deltaItemSelected(selected);}
	}
	
	public boolean isCurves() { return curves; }
	public void setCurves(boolean curves) { this.curves = curves; this.repaint(); }
	
	public DeltaRegion getOriginalScale() {
		return originalScale;
	}
	/**
	 * Does not change the zoom, so callers must also set the zoom to show the new extent.
	 */
	public void setOriginalScale(DeltaRegion originalScale) {
		this.originalScale = originalScale;
		this.repaint();
	}
	public DeltaRegion getRevisedScale() {
		return revisedScale;
	}
	public void setRevisedScale(DeltaRegion revisedScale) {
		this.revisedScale = revisedScale;
		this.repaint();
	}
	public List<DeltaItem> getDeltas() {
		return deltas;
	}
	public DeltaRegion getZoom() {
		return zoom;
	}
	public void setZoom(DeltaRegion zoom) {
		this.zoom = zoom;
		this.repaint();
	}
	public void setDeltas(List<DeltaItem> deltas) {
		this.deltas = deltas;
		repaint();
	}
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D)graphics;
		// The height is split into six rows. The original band fills rows 1-2, the revised band
		// fills rows 4-5, and rows 2-4 hold the connecting curves.
		int yScale = getHeight()/6;
		g.setColor(Color.lightGray);
		g.fillRect(0, yScale, getWidth()-1, yScale);
		g.setColor(Color.gray);
		g.drawRect(0, yScale, getWidth()-1, yScale);
		g.setColor(Color.lightGray);
		g.fillRect(0, yScale*4, getWidth()-1, yScale);
		g.setColor(Color.gray);
		g.drawRect(0, yScale*4, getWidth()-1, yScale);
		RenderingHints rh = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);
		g.setRenderingHints(rh);
		// Partial opacity lets overlapping deltas show through each other.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.8f));
		if(deltas!=null){
			for(DeltaItem delta:deltas){
				Shape shape = getShape(delta);
				// While an item is selected, every other item is drawn darker.
				g.setColor(selected!=null?(delta==selected?delta.getColor():delta.getColor().darker()):delta.getColor());
				g.fill(shape);
				g.setColor(delta==selected?Color.white:Color.black);
				g.draw(shape);
				if(delta.getType()==DeltaItem.Type.DELETE||delta.getType()==DeltaItem.Type.MOVE){
					// Labels read in(size): original-side labels sit just above the top band, and
					// revised-side labels sit just below the lower band.
					drawString(g,""+delta.getOriginal().getIn()+"("+delta.getOriginal().getSize()+")",delta.getOriginal().getIn(),1,-2);
				}
				if(delta.getType()==DeltaItem.Type.INSERT||delta.getType()==DeltaItem.Type.MOVE){
					drawString(g,""+delta.getRevised().getIn()+"("+delta.getRevised().getSize()+")",delta.getRevised().getIn(),5,10);
				}
			}
		}
	}

	private void drawString(Graphics2D g,String s,long frame,int row,int offset){
		// Example: width 800 and zoom 0..3600 give 0.222 pixels per frame, so frame 1800 lands at
		// x 400.
		double xs = (double)getWidth()/zoom.getSize();
		int ys = getHeight()/6;
		int x = (int)((frame-zoom.getIn())*xs);
		int y = ys*row+offset;
		g.setColor(Color.black);
		g.drawString(s, x, y);
	}
	
	/**
	 * INSERT tapers from a single point ox1 on the original band to the revised span. DELETE
	 * tapers from the original span to a single point rx1 on the revised band. MOVE joins both
	 * spans, with ox2 linked to rx2 and rx1 linked back to ox1. Without curves, closePath draws
	 * the final straight edge; with curves, the last curve ends at the start point. The path is
	 * built in pixels from the current size and zoom, so it is rebuilt for both painting and
	 * hit-testing.
	 */
	private Shape getShape(DeltaItem item){
		GeneralPath path = new GeneralPath();
		double xs = (double)getWidth()/zoom.getSize();
		int ys = getHeight()/6;
		double ox1 = (item.getOriginal().getIn()-zoom.getIn())*xs;
		double ox2 = (item.getOriginal().getOut()-zoom.getIn())*xs;
		double rx1 = (item.getRevised().getIn()-zoom.getIn())*xs;
		double rx2 = (item.getRevised().getOut()-zoom.getIn())*xs;
		
		switch(item.getType()){
			case INSERT:
				path.moveTo(ox1, ys*2);
				if(curves){
					path.curveTo(ox1, ys*3,rx1, ys*3,rx1, ys*4);
				}
				else{
					path.lineTo(rx1, ys*4);
				}
				path.lineTo(rx1, ys*5);
				path.lineTo(rx2, ys*5);
				path.lineTo(rx2, ys*4);
				if(curves){
					path.curveTo(rx2, ys*3, ox1, ys*3, ox1, ys*2);
				}
				else{
					path.closePath();
				}

				break;
			case DELETE:
				path.moveTo(rx1, ys*4);
				if(curves){
					path.curveTo(rx1,ys*3,ox1,ys*3,ox1,ys*2);
				}
				else{
					path.lineTo(ox1,ys*2);
				}
				path.lineTo(ox1,ys*1);
				path.lineTo(ox2,ys*1);
				path.lineTo(ox2,ys*2);
				if(curves){
					path.curveTo(ox2, ys*3,rx1, ys*3, rx1, ys*4);
				}
				else{
					path.closePath();
				}
				break;
			case MOVE:
				path.moveTo(ox1,ys*2);
				path.lineTo(ox1,ys*1);
				path.lineTo(ox2,ys*1);
				path.lineTo(ox2,ys*2);
				if(curves){
					path.curveTo(ox2, ys*3,rx2, ys*3, rx2, ys*4);
				}
				else{
					path.lineTo(rx2, ys*4);
				}
				path.lineTo(rx2,ys*5);
				path.lineTo(rx1,ys*5);
				path.lineTo(rx1, ys*4);
				if(curves){
					path.curveTo(rx1,ys*3, ox1, ys*3, ox1, ys*2);
				}
				else{
					path.closePath();
				}
				break;
		}
		
		return path;
	}
}
