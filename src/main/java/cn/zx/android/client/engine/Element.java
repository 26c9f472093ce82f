/*
 * Maintains a tree of nodes that update and draw recursively. update first applies queued removals
 * and additions, then updates children from last to first over a snapshot, then runs timers and
 * finally the node's own onUpdate. draw paints the node through onDraw and then its children in
 * list order, and a hidden node hides its whole subtree. handleMessage maps integer ids to command
 * batches, event-queue pops, audio calls and app exit. Properties and events are created lazily on
 * first access.
 */
package cn.zx.android.client.engine;

import cn.zx.android.client.engine.action.TimedAction;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Element
{
	public String name;
	public Element parent;
	/**
	 * TimedAction objects run by updateTimers; only entries reporting isRunning run, and none are
	 * removed there.
	 */
	public Vector timers;
	public Vector children;
	/**
	 * Children queued here and in pendingAdd are applied at the start of the next update, removals
	 * before additions.
	 */
	public Vector pendingRemoval;
	public Vector pendingAdd;
	private Hashtable properties;
	private ArrayList events;
	/**
	 * When true after a child's update, the remaining children are skipped for that update and the
	 * flag is cleared.
	 */
	public boolean aborted;
	public String typeName;
	public Container container;
	/**
	 * Checked between commands in message 3; a handler that sets it true stops the remaining
	 * commands in that batch.
	 */
	protected boolean stopDispatch;
	private boolean visible;

	public Element()
	{
		container = null;
		typeName = getClass().getSimpleName();
		aborted = false;
		timers = new Vector();
		visible = true;
		children = new Vector();
		pendingRemoval = new Vector();
		pendingAdd = new Vector();
		stopDispatch = false;
		properties = null;
		events = null;
	}

	/**
	 * Rejects an element already present (Vector.contains uses equals), otherwise sets its parent
	 * and appends it, so it draws last and updates first.
	 */
	public boolean addChild(Element element)
	{
		boolean ret = false;
		if( !children.contains(element) )
		{
			element.parent = this;
			ret = children.add(element);
		}
		return ret;
	}

	/**
	 * Same duplicate rule as addChild; insertElementAt requires 0 <= i <= size and throws
	 * otherwise.
	 */
	public boolean addChildAt(Element element, int i)
	{
		boolean ret = false;
		if( !children.contains(element) )
		{
			element.parent = this;
			children.insertElementAt(element, i);
			ret = true;
		}
		return ret;
	}

	public void handleMessage(int id, Object[] param)
	{
		GameUtils.logDebug("onCallBack : " + id);
		// Message 3 treats param as an array of Command and forwards each to its target; 5 and 6
		// read an Integer sound or music id, 6 also a Boolean; 7 and 8 go to the activity.
		switch( id )
		{
			default :
				break;

			case 3 :
				// Reset so that a stop from an earlier batch does not cut this one short.
				stopDispatch = false;
				if( param != null )
				{
					int i = 0;
					do
					{
						if( i >= param.length || stopDispatch )
						{
							break;
						}
						Command command = (Command)param[i];
						command.getTarget().handleMessage(command.getMessageId(), command.getArgs());
						i++;
					}
					while( true );
				}
				break;
			case 4 :
			{				
				// Pops the oldest entry of the lazily created events list; getEvents must have
				// created it first.
				events.remove(0);
				break;
			}

			case 5 :
				AudioManager.getInstance().playSound(((Integer)param[0]).intValue());
				break;

			case 6 :
				AudioManager.getInstance().playMusic(((Integer)param[0]).intValue(), ((Boolean)param[1]).booleanValue());
				break;

			case 7 :
				GActivity.getInstance().exitApp();
				break;

			case 8 :
				GActivity.getInstance().confirmExit();
				break;
		}
	}

	public void draw(GraphicsCanvas grp)
	{
		if( visible )
		{
			onDraw(grp);
			for( int i = 0; i < children.size(); i++ )
			{
				( (Element)children.get(i) ).draw(grp);
			}

		}
	}

	public void onDraw(GraphicsCanvas grp)
	{
	}

	private boolean removeChild(Element element)
	{
		boolean ret = false;
		if( children.contains(element) )
		{
			element.parent = null;
			ret = children.remove(element);
		}
		return ret;
	}

	public void onUpdate()
	{
	}

	public void update()
	{
		applyPending();
		// Iterating a snapshot keeps the loop stable if a child's update changes children; changes
		// routed through pendingAdd and pendingRemoval land on the next update.
		Element regs[] = new Element[children.size()];
		children.toArray(regs);
		// Children update from last to first, the reverse of draw order.
		for( int i = regs.length - 1; i >= 0; i-- )
		{
			Element element = regs[i];
			if( element != null )
			{
				element.update();
			}
			// For children [a, b, c], if b's update sets this flag, a is skipped this time and the
			// flag is reset.
			if( aborted )
			{
				aborted = false;
				break;
			}
		}

		// Timers and onUpdate run after the children, also when the child loop was aborted.
		updateTimers();
		onUpdate();
	}

	protected final void applyPending()
	{
		Enumeration enumeration = pendingRemoval.elements();
		do
		{
			if( !enumeration.hasMoreElements() )
			{
				break;
			}
			// removeChild ignores elements that are not children.
			Element element = (Element)enumeration.nextElement();
			removeChild(element);
		}
		while( true );
		pendingRemoval.clear();
		// Additions run after removals, so an element queued in both lists ends up a child.
		Enumeration enumeration1 = pendingAdd.elements();
		do
		{
			if( !enumeration1.hasMoreElements() )
			{
				break;
			}
			Element element1 = (Element)enumeration1.nextElement();
			addChild(element1);
		}
		while( true );
		pendingAdd.clear();
	}

	public final void updateTimers()
	{
		Enumeration enumeration = timers.elements();
		do
		{
			if( !enumeration.hasMoreElements() )
			{
				break;
			}
			TimedAction timedaction = (TimedAction)enumeration.nextElement();
			if( timedaction.isRunning() )
			{
				timedaction.run();
			}
		}
		while( true );
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final boolean removeAll()
	{
		// removeChild clears each child's parent; the clear afterwards leaves the list empty in
		// any case.
		for( int i = children.size() - 1; i >= 0; i-- )
		{
			Element element = (Element)children.get(i);
			removeChild(element);
		}

		children.clear();
		return true;
	}

	public final Hashtable getProperties()
	{
		// Created on first request; the field stays null until then.
		if( properties == null )
		{
			properties = new Hashtable();
		}
		return properties;
	}

	public final ArrayList getEvents()
	{
		if( events == null )
		{
			events = new ArrayList();
		}
		return events;
	}
}
