package unnamed;

/**
 * One entry of the option menu: a command, or a group of child entries
 */
public final class MenuItem {

	/** Handed to PlayerCanvas.handleCommand as this very object, so it may be compared with == */
	public String id;
	public String label;
	public boolean isGroup=false;
	public boolean checked=false;
	public MenuItem[] children=new MenuItem[0];

	public MenuItem(String id,String label){
		this.id=id;
		this.label=label;
	}

	/** Appends child to the end of children */
	public final void add(MenuItem child){
		MenuItem[] grown=new MenuItem[children.length+1];
		System.arraycopy(children, 0, grown, 0, children.length);
		grown[children.length]=child;
		children=grown;
	}
}
