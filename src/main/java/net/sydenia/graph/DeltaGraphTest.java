/*
 * Manual demo that opens an 800x200 frame with a DeltaGraph covering frames 0..3600. It draws
 * three randomly placed INSERT, DELETE and MOVE items, nine in all, each type in its own colour.
 */
package net.sydenia.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;

public class DeltaGraphTest {
	static Random r = new Random();
	
	/**
	 * Start is 0..2999 and length is 1..300, so every region ends by frame 3299, inside the
	 * 3600-frame scale.
	 */
	public static DeltaRegion randomRegion(){
		long in = Math.abs(r.nextInt(3000));
		long out = in + r.nextInt(300) + 1;
		return new DeltaRegion(in,out);
	}
	
	public static void main(String[]args){	
		DeltaGraph g=new DeltaGraph();
		g.setOriginalScale(new DeltaRegion(0,3600));
		g.setRevisedScale(new DeltaRegion(0,3600));
		// The zoom is set explicitly because the scale setters leave the default zoom unchanged.
		g.setZoom(new DeltaRegion(0,3600));
		List<DeltaItem>deltas=new ArrayList<DeltaItem>();
		for (int i = 0; i < 3; i++) {
			DeltaItem ins = new DeltaItem(DeltaItem.Type.INSERT, randomRegion(), randomRegion(), Color.green);
			DeltaItem del = new DeltaItem(DeltaItem.Type.DELETE, randomRegion(), randomRegion(), Color.red);
			DeltaItem mov = new DeltaItem(DeltaItem.Type.MOVE, randomRegion(), randomRegion(), Color.orange);
			deltas.add(ins);
			deltas.add(del);
			deltas.add(mov);
		}
		g.setDeltas(deltas);
		JFrame f = new JFrame("Reconform Experiment");
		f.add(g);
		f.setSize(800,200);
		f.setVisible(true);
	}
}
