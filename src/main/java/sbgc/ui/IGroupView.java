package sbgc.ui;

// Interface which checks if groupView can be shown according to board version, firmware version or
// features.
interface IGroupView
{
	boolean checkBoard();
}
