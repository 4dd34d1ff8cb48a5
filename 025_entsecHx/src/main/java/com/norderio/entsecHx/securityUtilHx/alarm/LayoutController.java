/*
 * Builds the content of a security alarm console from up to four panes: the alarm console, its
 * instructions, live video and video playback. A factory returns the one private implementation.
 * Its options-based makeLayout turns a layout tag or the console settings into a bit set of flags,
 * then passes the flags and three orientations to the flag-based makeLayout. That method takes the
 * console's existing panes out of their old parents, nests them in split and edge panes, and
 * installs the result as the console content. It sets the outer divider from the screen size and
 * shell profile, and a toolbar of commands changes the table selection, loads video and
 * acknowledges alarms.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.alarm.ui.SourceTableModel;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.videoDriver.ui.playback.BLiveVideo;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.norderio.entsec.securityUtil.alarm.BLayoutOptions;
import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import com.norderio.entsec.securityUtil.alarm.BVideoAlarmAckOptions;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.view.BWbComponentView;

public abstract class LayoutController
{

	/**
	 * Flag that indicates the presence of a SecurityAlarmConsole.
	 */
	public static final int ALARM    = 1;
	
	/**
	 * Flag that indicates the presence of an InstructionsPane.
	 */
	public static final int INSTR    = 2;
	
	/**
	 * Flag that indicates the presence of a Live View Pane.
	 */
	public static final int LIVE     = 4;
	
	/**
	 * Flag that indicates the presence of a Playback Pane.
	 */
	public static final int PLAYBACK = 8;

	/**
	 * Each call returns a separate controller with its own widgets, players and remembered last
	 * layout.
	 */
	public static LayoutController make(BSecurityAlarmConsole console)
	{
		return new ConcreteController(console);
	}

	public abstract void makeLayout(BLayoutOptions options);
	
	/**
	 * top orients the split between console and instructions, bot the split between live and
	 * playback video, and vid the split between the alarm half and the video half.
	 */
	public abstract void makeLayout
	(int        options,
	 BOrientation top,
	 BOrientation bot,
	 BOrientation vid);
	
	/**
	 * Replaces the playback player and puts its new pane into whatever parent holds the old one.
	 */
	public abstract void setVideoPlayback(BVideoPlayback player);

	private static class ConcreteController
				extends LayoutController
	{
		public ConcreteController(BSecurityAlarmConsole console)
		{			
			this.console  = console;
			// The table model is captured once here; the toolbar commands read and change its
			// selection.
			this.model    = console.getModel();			
		}

		public synchronized void makeLayout
		(int   options,		
		 BOrientation top,
		 BOrientation bot,
		 BOrientation vid)		
		{

			// Each flag decides whether the real widget is fetched or a null placeholder is used;
			// the boolean fields set here are also read later by makeVideoPane.
			consoleWidget     = ((alarm = hasConsole(options)) ? getAlarmWidget() : new BNullWidget());
			instructionsWidget = ((instr = hasInstructions(options))
				? getInstructionsWidget()
				: new BNullWidget());
			liveVideoWidget    = ((live = hasLiveView(options)) ? getLiveViewWidget() : new BNullWidget());
			videoPlaybackWidget
				= ((playback = hasPlaybackView(options)) ? getPlaybackViewWidget() : new BNullWidget());
			
			BWidget alarmPane = null;
			BWidget videoPane = null;
			
			// Each half stays null when none of its flags are set, and the null checks below pick
			// the final content from that.
			if(alarm || instr)
			{
				alarmPane = makeAlarmPane(alarm, instr, top);
			}
			
			if(live || playback)
			{
				videoPane = makeVideoPane(live, playback, bot);
			}
						
			BSplitPane splitPane =  null;
			// The outer split is built only when both halves exist; otherwise the single half
			// becomes the content directly.
			if(alarmPane != null && videoPane != null)
			{
				splitPane = new BSplitPane(alarmPane, videoPane);
				splitPane.setOrientation(vid);
			}

			// The content goes to a placeholder first and then to the new tree; with no panes at
			// all it stays a null widget.
			console.setContent(new BNullWidget());
			console.setContent(splitPane != null ? splitPane
				: alarmPane != null ? alarmPane
				: videoPane != null ? videoPane : new BNullWidget());
			
			if(splitPane != null)
			{
				BWbProfile profile = console.getWbShell().getProfile();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
								
					// Positions are picked by exact screen size, with 50 for any other size; for
					// example 1024x768 gives 35 under the popup profile and 45 otherwise, so the
					// popup profile gives the first pane less room at every listed size.
					if((Object)profile instanceof BLiveAlarmConsolePopupProfile)
					{
						if ( screenSize.equals(_800_x_600))
							splitPane.setDividerPosition( 45.0 );
						else if ( screenSize.equals(_1024_x_768))
							splitPane.setDividerPosition( 35.0 );
						else if ( screenSize.equals(_1152_x_864))
							splitPane.setDividerPosition( 30.0 );
						else if ( screenSize.equals(_1280_x_1024))
							splitPane.setDividerPosition( 25.0 );
						else splitPane.setDividerPosition( 50.0 );
					}
					else
					{
						if ( screenSize.equals(_800_x_600))
							splitPane.setDividerPosition( 65.0 );
						else if ( screenSize.equals(_1024_x_768))
							splitPane.setDividerPosition( 45.0 );
						else if ( screenSize.equals(_1152_x_864))
							splitPane.setDividerPosition( 40.0 );
						else if ( screenSize.equals(_1280_x_1024))
							splitPane.setDividerPosition( 30.0 );
						else splitPane.setDividerPosition( 50.0 );
					}
								
			}
			
			// With both video views the video pane is an edge pane whose centre is the inner split
			// from makeVideoSplitPane, so both casts hold; that split is laid out before the
			// console.
			if(videoPane != null && live && playback)
			{
				BEdgePane ep  = (BEdgePane) videoPane;
				BSplitPane sp = (BSplitPane) ep.getCenter();
				sp.relayoutSync();
			}
			console.relayoutSync();
			
		}
		
		public synchronized void makeLayout(BLayoutOptions options)
		{
			// The first call always lays out. Later calls are skipped only when the options equal
			// the last layout, and lastLayout is updated on every call that lays out.
			if(lastLayout != null && lastLayout.equals(options))
			{
				return;
			}
			lastLayout = options;
			
			BSecurityAlarmConsoleOptions sovs =
				console.getSecurityAlarmConsoleOptions();
		
			// The options object is leased before its properties are read.
			sovs.lease();
			int  flags         = 0;
			boolean alarm        = false,
				instructions = false,
				live         = false,
				playback     = false;
			
			if(sovs.getEnableVideoSettings())
			{
				// The tag is matched by lowercase substring, so "ConsoleLive" sets ALARM and LIVE
				// for flags 5; with video settings off, only the console shows, plus instructions
				// when enabled, and never video.
				String layout = options.getTag().toLowerCase();
				alarm         = layout.indexOf("console")      > -1;
				instructions  = layout.indexOf("instructions") > -1;
	  		live          = layout.indexOf("live")         > -1;
				playback      = layout.indexOf("playback")     > -1;
				
				if(alarm)			
					flags |= ALARM;
				
				if(instructions)
					flags |= INSTR;
				
				if(live)
					flags |= LIVE;
				
				if(playback)
					flags |= PLAYBACK;
			}
			else
			{
				flags |= ALARM;
				alarm = true;
				
				if(sovs.getShowInstructions())
				{
					instructions = true;
					flags |= INSTR;
				}
			}
			
			// Console and instructions alone are stacked vertically; any other mix puts them side
			// by side, while the video split is always horizontal and the outer split vertical.
			if(alarm && instructions && !live && !playback)
			{
				makeLayout(flags, vertical, horizontal, vertical);
			}
			else
			{
				makeLayout(flags, horizontal, horizontal, vertical);
			}			
		}

		/**
		 * One flag returns that widget alone, both return a split with the console first, and
		 * neither returns a null widget.
		 */
		private  synchronized BWidget makeAlarmPane(boolean alarm, boolean instructions, BOrientation orientation)
		{
			if(alarm && !instructions)
			{
				return consoleWidget;
			}
			else if(!alarm && instructions)
			{
				return instructionsWidget;
			}
			else if(alarm && instructions)
			{
				BSplitPane splitPane =
					new BSplitPane(consoleWidget, instructionsWidget);
				splitPane.setOrientation(orientation);
				return splitPane;
			}
			else
			{
				return new BNullWidget();
			}
		}

		/**
		 * The toolbar is added only when the field alarm, set by the flag-based makeLayout, is
		 * true, so video without the console has no toolbar.
		 */
		private  synchronized BWidget makeVideoPane(boolean live, boolean playback, BOrientation split)
		{
			BEdgePane videoPane = new BEdgePane();
			
			if(alarm)
				videoPane.setBottom(makeVideoToolbar());
			
			if(live && !playback)
			{
				videoPane.setCenter(liveVideoWidget);
				return videoPane;
			}
			else if(!live && playback)
			{
				videoPane.setCenter(videoPlaybackWidget);
				return videoPane;
			}
			else if(live && playback)
			{
				videoPane.setCenter(makeVideoSplitPane(split));
				return videoPane;
			}
			else
			{
				return new BNullWidget();
			}
		}

		/**
		 * The acknowledge button is kept in a local so it can be disabled when the console reports
		 * no permissions.
		 */
		private BWidget makeVideoToolbar()
		{
			BButtonPane commands = new BButtonPane();
			commands.add
			( new PreviousVideoCmd
				(commands, lex.getText("consoleLayoutController.previousVideoBtn.label")) );
			
			commands.add
			( new NextVideoCmd
				(commands, lex.getText("consoleLayoutController.nextVideoBtn.label")) );
			
			commands.add
			( new MostRecentVideoCmd
				(commands, lex.getText("consoleLayoutController.mostRecentVideoBtn.label")) );
			
			Command acknowledge = new AcknowledgeCmd
				(commands, lex.getText("consoleLayoutController.acknowledgeBtn.label"));
			
			commands.add(acknowledge);
			
			if(!console.hasPermissions())
				acknowledge.setEnabled(false);
			
			BBorderPane borderPane =
				new BBorderPane(commands, BInsets.make(4.0));

			return borderPane;
		}

		private synchronized BWidget makeVideoSplitPane(BOrientation orientation)
		{
			BSplitPane splitPane =
				new BSplitPane(liveVideoWidget, videoPlaybackWidget);
			splitPane.setOrientation(orientation);
			return splitPane;
		}

		/**
		 * Moves the selection up one row and loads video for the alarm the console then picks; at
		 * row 0 or with no selection (-1) only the base call runs.
		 */
		private class PreviousVideoCmd extends Command
		{
			public PreviousVideoCmd(BWidget owner, String label)
			{
				super(owner, label);
			}
			
			public CommandArtifact doInvoke()
				throws Exception
			{
				// The previous, next and acknowledge commands share this monitor, so their
				// deselect, select and load steps do not interleave.
				synchronized(monitor)
				{
					int currentRow = model.getSelection().getRow();
					
					if(currentRow < 1)
						return super.doInvoke();
					
					int previousRow = (currentRow - 1);
					model.getSelection().deselect(currentRow);
					model.getSelection().select(previousRow);					
					console.loadVideoPanes
						( console.getNextAlarm(true, true) );
					
					return super.doInvoke();
				}
			}
			
			public BImage getIcon()
			{
				return BImage.make(BIcon.std("arrowUp.png"));
			}
		}

		private class NextVideoCmd extends Command
		{
			public NextVideoCmd(BWidget owner, String label)
			{
				super(owner, label);
			}
			
			public CommandArtifact doInvoke()
				throws Exception
			{
				synchronized(monitor)
				{
					int currentRow = model.getSelection().getRow();
					
					// Stops at the last row and when nothing is selected; for example with 5 rows
					// and row 4 selected, nothing moves.
					if(currentRow == (model.getRowCount() - 1) ||
						currentRow == -1)
					{
						return super.doInvoke();
					}
					
					int nextRow = (currentRow + 1);
					model.getSelection().deselect(currentRow);
					model.getSelection().select(nextRow);					
					console.loadVideoPanes(console.getNextAlarm(true, true));
					
					return super.doInvoke();
				}
			}
			
			public BImage getIcon()
			{
				return BImage.make(BIcon.std("arrowDown.png"));
			}
		}

		private class MostRecentVideoCmd extends Command
		{
			public MostRecentVideoCmd(BWidget owner, String label)
			{
				super(owner, label);
			}
			
			public CommandArtifact doInvoke()
				throws Exception
			{
				// Delegates wholly to the console and does not take the shared monitor.
				console.selectAndLoadNewestAlarm();
				return super.doInvoke();
			}
			
			public BImage getIcon()
			{
				return BImage.make(BIcon.make(BIcon.std("video.png"), BIcon.make(BOrd.make("module://icons/x16/badges/alarm.png"))));
			}
		}

		/**
		 * Acknowledges every record grouped under the selected row, then jumps to the newest alarm
		 * if the console options ask for that.
		 */
		private class AcknowledgeCmd extends Command
		{
			public AcknowledgeCmd(BWidget owner, String label)
			{
				super(owner, label);
			}
			
			public CommandArtifact doInvoke()
				throws Exception
			{
				synchronized(monitor)
				{
					if(model.getSelection().isEmpty())
						return super.doInvoke();
					
					int selectedRow = model.getSelection().getRow();
					
					if(selectedRow == -1)
						return super.doInvoke();
					
					int alarmCount = 0;
					
					try
					{
						// If the count cannot be read it stays 0, so an empty array is
						// acknowledged.
						alarmCount = model.getRecordCount(selectedRow);
					}
					catch(Exception e)
					{
					}
					
					Array<BAlarmRecord> alarms
						= new Array(BAlarmRecord.class);
					
					for(int i = 0; i < alarmCount; i++)
					{
						alarms.add(model.getRecordAt(selectedRow, i));
					}
					
					console.acknowledgeAlarms(alarms.trim());
					
					if(console.getSecurityAlarmConsoleOptions()
						.getActionOnVideoAcknowledgement()
						.equals(BVideoAlarmAckOptions.loadNewestAlarm))
					{
						console.selectAndLoadNewestAlarm();
					}
					
					return super.doInvoke();
				}
			}
			
			public BImage getIcon()
			{
				return BImage.make("module://icons/x16/alarm/alarmAck.png");
			}
		}

		private synchronized BWidget getAlarmWidget()
		{
			BWidget alarmWidget = console.getAlarmPane();
			
			// The console pane is taken out of its current parent before being placed in this
			// layout. With instructions viewed, the parent is cast to a split pane, otherwise it is
			// a split pane or a plugin. Any other parent makes the cast fail.
			if(console.getDefaultOptions().getViewInstructions())
			{
				BSplitPane splitPane
					= (BSplitPane)alarmWidget.getParent();
				
				/* only if the splitpane for the console and instructions
					has been constructed, remove it from the view
				*/
				if(splitPane != null)
				{
					splitPane.setWidget1(new BNullWidget());
				}
			}
			else
			{
				Object parent = alarmWidget.getParent();
				if(parent instanceof BSplitPane)
					((BSplitPane)parent).setWidget1(new BNullWidget());
				else
					((BWbPlugin)parent).setContent(new BNullWidget());
			}
			return alarmWidget;
		}

		/**
		 * With instruction viewing on, the pane is detached from its split and reused; otherwise a
		 * label with a lexicon message takes its place.
		 */
		private synchronized BWidget getInstructionsWidget()
		{
			BWidget instructionswidget = console.getInstuctionsPane();
			
			if(console.getDefaultOptions().getViewInstructions())
			{
				BSplitPane splitPane =
					(BSplitPane) instructionswidget.getParent();
				
				if(splitPane != null)
				{
					splitPane.setWidget2(new BNullWidget());
				}
				
				return instructionswidget;
			}
			else
			{
				return new BLabel
					(lex.getText
					 ("consoleLayoutController.viewingInstructionsDisabled.message"));
			}			
		}

		private BWidget getLiveViewWidget()
		{
			return makeLiveVideoView();
		}

		private BWidget getPlaybackViewWidget()
		{
			return makeVideoPlaybackView();
		}

		/**
		 * Wraps the controller's single live player and also stores it in the console's liveVideo
		 * field.
		 */
		private synchronized BWidget makeLiveVideoView()
		{
			liveConstrainedPane = new BConstrainedPane(liveVideo);
			console.liveVideo = liveVideo;			
			
			return new BTitlePane
				( lex.getText("consoleLayoutController.liveVideoPane.label"),
					liveConstrainedPane );
		}

		/**
		 * Uses the current videoPlayback field, which setVideoPlayback may have replaced.
		 */
		private synchronized BWidget makeVideoPlaybackView()
		{
			playbackConstrainedPane = new BConstrainedPane(videoPlayback);
			return new BTitlePane
				( lex.getText("consoleLayoutController.videoPlaybackPane.label"),
					playbackConstrainedPane );
		}

		public synchronized void setVideoPlayback(BVideoPlayback videoPlayback)
		{
			// The field is null only before the first layout, so nothing is replaced then.
			if(videoPlaybackWidget == null)
				return;
			
			BWidget parent = videoPlaybackWidget.getParentWidget();
			videoPlaybackWidget = makeVideoPlaybackView(videoPlayback);
			
			// With no parent only the field is updated; otherwise the new view takes the old one's
			// slot in an edge pane centre, a split pane's second widget or a component view's
			// content, each cleared first.
			if(parent == null)
				return;
			
			if(parent.getType().is(BEdgePane.TYPE))
			{
				BEdgePane pane = (BEdgePane) parent;
				pane.setCenter(new BNullWidget());
				pane.setCenter(videoPlaybackWidget);
			}
			else if(parent.getType().is(BSplitPane.TYPE))
			{
				BSplitPane pane = (BSplitPane) parent;
				pane.setWidget2(new BNullWidget());
				pane.setWidget2(videoPlaybackWidget);
			}
			else if(parent.getType().is(BWbComponentView.TYPE))
			{
				BWbComponentView view = (BWbComponentView) (Object) parent;
				view.setContent(new BNullWidget());
				view.setContent(videoPlaybackWidget);
			}
		}

		private synchronized BWidget makeVideoPlaybackView(BVideoPlayback videoPlayback)
		{
			// Storing the player here means later layouts wrap this player instead of the previous
			// one.
			this.videoPlayback = videoPlayback;
			BConstrainedPane constrainedPane = new BConstrainedPane(videoPlayback);
			return new BTitlePane
				( lex.getText("consoleLayoutController.videoPlaybackPane.label"),
					constrainedPane );
		}

		private static boolean hasConsole(int flags)
		{
			// Each test masks one bit; for example flags 5 has ALARM and LIVE but not INSTR.
			return (flags & ALARM) == ALARM;
		}
		
		private static boolean hasInstructions(int flags)
		{
			return (flags & INSTR) == INSTR;
		}
		
		private static boolean hasLiveView(int flags)
		{
			return (flags & LIVE) == LIVE;
		}
		
		private static boolean hasPlaybackView(int flags)
		{
			return (flags & PLAYBACK) == PLAYBACK;
		}		

		/**
		 * One live and one playback player are kept per controller and reused across layouts; only
		 * setVideoPlayback replaces the playback one.
		 */
		private BLiveVideo liveVideo                   = new BLiveVideo();		
		
		private BVideoPlayback videoPlayback
			= new BVideoPlayback("", BAbsTime.DEFAULT, false);
		
		private BConstrainedPane liveConstrainedPane;
		private BConstrainedPane playbackConstrainedPane;
		
	/*---------------------------------------------------------------------------
	* Attributes
	*---------------------------------------------------------------------------
	*/		
		private boolean alarm, instr, live, playback;
		/**
		 * Widgets from the latest layout, with placeholders for panes not shown.
		 */
		private BWidget consoleWidget, instructionsWidget,
			liveVideoWidget, videoPlaybackWidget;
		private BSecurityAlarmConsole console;
		private SourceTableModel model;
		private BOrientation vertical = BOrientation.vertical,
			horizontal = BOrientation.horizontal;
		
		/**
		 * Screen sizes compared exactly when choosing the outer divider position.
		 */
		private Dimension _800_x_600     = new Dimension( 800,  600),
			_1024_x_768  = new Dimension(1024,  768),
			_1152_x_864  = new Dimension(1152,  864),
			_1280_x_1024 = new Dimension(1280, 1024);
		
		private Lexicon lex           = Lexicon.make(getClass());
		/**
		 * Lock for the selection-changing commands, separate from the controller's own
		 * synchronized methods.
		 */
		private Object monitor = new Object();
		
		/**
		 * Options of the last completed layout, compared to skip a repeat call with equal options.
		 */
		BLayoutOptions lastLayout;
	} // end inner class ConcreteController
}
