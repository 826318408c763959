/*
 * Tracks whether a call button is lit: pressing sets it and plays a click, resetButton clears it,
 * and drawButton paints a filled circle, yellow when lit and light gray otherwise.
 */
import java.awt.Color;
import java.awt.Graphics;

public class PushButton {

	//instance variables
	private boolean isActive = false;
		
	public PushButton() {

	}
	
	public void pressButton() {
		isActive = true;
		ElevatorClient.playSound("click");
	}

	public boolean isButtonOn() {
		return (isActive);
	}

	public void resetButton() {
		isActive = false;	
	}
	
	public void drawButton(Graphics g, int x, int y, int diam) {
		if (isActive) {
			g.setColor(Color.yellow);
		}
		else {
			g.setColor(Color.lightGray);
		}
		g.fillOval(x, y, diam, diam);
	}
}
