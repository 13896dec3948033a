/*
 * Keeps the canvas's soft keys as an ordered Vector of ActionCommands, with a Hashtable that finds
 * each one by its item's id. It also forwards key, pointer, size and visibility events to the
 * static DisplayController handlers for its owner. setCommands rebuilds the list and reuses the
 * last two old commands when their text matches. addCommand, replaceCommand and setCommandVisible
 * adjust single entries. A pressed command is not run here: its item is queued on TaskQueue as an
 * InstallTask. run only waits on the shared DisplayController lock until stopped.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that shows a list of NamedItems as ActionCommands, keyed by item id, and passes key,
 * pointer and visibility events to its DisplayController owner.
 */
final class CommandCanvas extends GameCanvas implements Runnable, CommandListener
{

	private boolean stopped;
	
	/**
	 * Commands in bar order; after setCommands, the command for new item i sits at index i.
	 */
	private Vector commandItems;
	/**
	 * Maps item.getId() as a string to its command; setCommands clears and refills it, and
	 * addCommand and replaceCommand keep it in step with commandItems.
	 */
	private Hashtable commandsByLabel;
	private Graphics cachedGraphics;

	private final DisplayController owner;
    
	/**
	 * For n new items, item i gets priority 21-n+i, so three items get 18, 19 and 20. The
	 * second-to-last item becomes a BACK command, the last an OK command carrying the item's image
	 * if it has one, and the rest use the plain constructor.
	 */
	public final void setCommands(Vector newCommands)
    {
    	boolean hadSecond = this.commandItems.size()>1;

        // With two or more new commands and two or more old ones, the last two old ones are kept
        // for reuse; otherwise all are removed. Example: 5 old and 3 new removes 3 and keeps 2.
        int removeCount = (newCommands!=null && newCommands.size()>1 && hadSecond)? this.commandItems.size()-2 : this.commandItems.size();
    	this.commandsByLabel.clear();
    	
		if(this.commandItems != null)
		{
			// Removing from the front leaves any kept pair at the end, which is where the last two
			// steps look for them; each removed command is deselected first.
			for(int i=0; i<removeCount; i++)
			{
				((ActionCommand)this.commandItems.elementAt(0)).setSelected(false);
				this.commandItems.removeElementAt(0);
			}
		}

        this.setCommandListener(this);

        if(newCommands != null && !newCommands.isEmpty())
        {
        	int priority = 20-newCommands.size()+1;

			for(int i = 0; i < newCommands.size(); i++)
			{
				NamedItem item = (NamedItem)newCommands.elementAt(i);

				ActionCommand cmdItem;

				// A kept old command is reused only when its text matches the new item. It then
				// takes the new item and keeps its slot, type and priority; otherwise it is
				// deselected and removed before a new command is made.
				if(i==newCommands.size()-2)
				{
					if(hadSecond && this.commandItems.size()>1)
					{
						ActionCommand oldCommand = (ActionCommand)this.commandItems.elementAt(this.commandItems.size()-2);
						if(oldCommand.sameTextAs(item))
						{
							oldCommand.item = item;
							oldCommand.setSelected(true);
							this.commandsByLabel.put(item.getId()+"", oldCommand);
							
							continue;
						}
						else
						{
							oldCommand.setSelected(false);
							this.commandItems.removeElementAt(this.commandItems.size()-2);
						}
					}
					cmdItem = new ActionCommand(this, item, Command.BACK, priority+i);
					this.commandItems.insertElementAt(cmdItem, i);
				}
				else	if(i==newCommands.size()-1)
				{
					if(hadSecond && this.commandItems.size()>0)
					{
						ActionCommand oldCommand = (ActionCommand)this.commandItems.elementAt(this.commandItems.size()-1);
						if(oldCommand.sameTextAs(item))
						{
							oldCommand.item = item;
							oldCommand.setSelected(true);
							this.commandsByLabel.put(item.getId()+"", oldCommand);
							
							continue;
						}
						else
						{
							oldCommand.setSelected(false);
							this.commandItems.removeElementAt(this.commandItems.size()-1);
						}
					}
					if(item.getImage()!=null)
						cmdItem = new ActionCommand(this, item, Command.OK, priority+i, item.getImage());
					else
						cmdItem = new ActionCommand(this, item, Command.OK, priority+i);
					this.commandItems.addElement(cmdItem);
				}
				else
				{
					cmdItem = new ActionCommand(this, item, priority+i);
					this.commandItems.insertElementAt(cmdItem, i);
				}

                cmdItem.setSelected(true);

				this.commandsByLabel.put(item.getId()+"", cmdItem);
			}
        }
    }


    /**
     * The new command goes to the front with priority 20 minus the current count, so with three
     * commands it gets 17.
     */
    public final void addCommand(NamedItem item, int type)
    {
    	ActionCommand cmdItem = new ActionCommand(this, item, type, 20-this.commandItems.size());

		this.commandItems.insertElementAt(cmdItem, 0);

        cmdItem.setSelected(true);

		this.commandsByLabel.put(item.getId()+"", cmdItem);
    }


    /**
     * An index of -1 means the last command; on an empty list it stays negative and the item is
     * added as an OK command instead. Otherwise the new command takes the old one's type, priority
     * and slot, the old item's id key is dropped, and the old command is deselected after the new
     * one is selected.
     */
    public final void replaceCommand(int index, NamedItem item)
    {
		
		if(index==-1) index = this.commandItems.size()-1;
		
		if(index<0)
		{
			this.addCommand(item, Command.OK);
		}
		else
		{
			ActionCommand oldCommand = (ActionCommand)this.commandItems.elementAt(index);
			ActionCommand cmdItem = new ActionCommand(this, item, oldCommand.getCommandType(), oldCommand.getPriority());
			
			this.commandItems.removeElementAt(index);
			this.commandItems.insertElementAt(cmdItem, index);

            cmdItem.setSelected(true);

			this.commandsByLabel.remove(oldCommand.item.getId()+"");
			this.commandsByLabel.put(item.getId()+"", cmdItem);

			oldCommand.setSelected(false);
		}
    }

    /**
     * Ids with no command are ignored.
     */
    public final void setCommandVisible(NamedItem item, boolean visible)
    {
		 ActionCommand cmdItem = (ActionCommand)this.commandsByLabel.get(item.getId()+"");
		 if(cmdItem!=null)
		 {
			 cmdItem.setSelected(visible);
		 }
		
    }

    /**
     * Loops until stopped, waiting on the DisplayController lock for at most 50 ms per turn or
     * until notified; an interrupt is printed and the loop goes on.
     */
    public final void run()
    {
	// Wakes at least every 50 ms on the shared DisplayController lock until stopped.
	while(!this.stopped)
	{
	try
	{
			synchronized(DisplayController.getLock())
			{
				DisplayController.getLock().wait(50);
			}
	}
	catch(InterruptedException ex)
	{
		ex.printStackTrace();
	}
	}
			
    }

	/**
	 * Only ActionCommand presses are acted on; the item is handed to TaskQueue as an InstallTask
	 * instead of being handled in this callback.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command instanceof ActionCommand)
		{
			final NamedItem item = ((ActionCommand)command).item;
			
			TaskQueue.getInstance().enqueue(new InstallTask(this, item));
		}
	}

    CommandCanvas(DisplayController owner)
	{
    	super(false);
		this.owner = owner;
		this.commandItems = new Vector();
		this.commandsByLabel = new Hashtable();
	}

    /**
     * Keeps one Graphics and asks GameCanvas for a new one only when the cached clip no longer
     * matches the canvas width and height.
     */
    public final Graphics getGraphics()
    {
    	if(this.cachedGraphics==null	|| this.cachedGraphics.getClipWidth() != getWidth() || this.cachedGraphics.getClipHeight() != getHeight())
    		this.cachedGraphics = super.getGraphics();
    	return this.cachedGraphics;
    }

    public final void setTitle(String s)
    {
    	super.setTitle(s);
    }

    /**
     * BACK maps to SCREEN, OK stays OK, and every other type maps to BACK.
     */
    static int mapCommandType(CommandCanvas owner, int type)
	{
		switch(type)
		{
			case Command.BACK :
						return Command.SCREEN;
			case Command.OK :
						return Command.OK;
			default:
						return Command.BACK;
		}
	}

    protected final void keyPressed(int keyCode)
	{
    	DisplayController.handleKeyPress(this.owner, keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		DisplayController.handleKeyRelease(this.owner, keyCode);
	}

	protected final void pointerDragged(int x, int y)
	{
		DisplayController.setPointerPosition(x, y);
		DisplayController.handleDrag(this.owner, x, y);
	}

	/**
	 * Pointer state is set and TaskQueue made active before the owner handles the press.
	 */
	protected final void pointerPressed(int x, int y)
	{
		DisplayController.setPointerDown(true);
		DisplayController.resetPointer();

		TaskQueue.getInstance().setActive(true);
		
		DisplayController.handlePress(this.owner, x, y);
	}

	/**
	 * A running drag is ended at the release point before the owner's release handler runs.
	 */
	protected final void pointerReleased(int x, int y)
	{
		DisplayController.setPointerDown(false);

		if(DisplayController.isDragging())
		{
			DisplayController.endDrag(x, y);
		}
		DisplayController.handleRelease(this.owner, x, y);
	}

	protected final void sizeChanged(int w, int h)
	{
		DisplayController.handleResize(this.owner, w, h);
	}

	public final boolean isShown()
	{
		return super.isShown();
	}

	/**
	 * Input is cancelled and any drag ended with -1, -1 before the owner is told of the hide.
	 */
	protected final void hideNotify()
	{
		DisplayController.cancelInput();
		
		DisplayController.endDrag(-1, -1);
		DisplayController.handleHide(this.owner);
	}

	protected final void showNotify()
	{
		// Coming back into view drops the owner's reference to the text input box, unless that box
		// is on the screen again already (a late notice, after the next field opened its box).
		if(this.owner.inputBox!=null && DisplayController.display.getCurrent()!=this.owner.inputBox)
		{
			this.owner.inputBox = null;
		}
		
		DisplayController.handleShow(this.owner);
	}

}
