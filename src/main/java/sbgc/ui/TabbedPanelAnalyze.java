/*
 * Builds the Analyze tab, which loads Bode test results from CSV files into an embedded plot
 * panel, lets the user choose what the plot shows through a popup menu, and overlays controller
 * and plant-plus-controller responses worked out from the current board profile. An optimizer run
 * is started through the plot panel, and its result reaches this tab through setOptimizedParams.
 * That result is kept in optimizedParams until buttonOptimizerApply writes it into one or all
 * board profiles after the user confirms. The plot panel gets a reference back to this tab, and
 * onBodeResultAdd and onBodeResultClear keep one popup checkbox per plotted result. Buttons are
 * wired by name to the @Action methods through the application action map.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

import org.jdesktop.application.Action;

import sbgc.bode_plot.BodeResult;
import sbgc.bode_plot.Complex;
import sbgc.bode_plot.ControllerOptimizer;
import sbgc.bode_plot.ControllerParams;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.utils.BGCJFileLoader;
import sbgc.utils.Settings;

import callalin.DialogBodeTestRun;
import callalin.DialogShowController;
import callalin.CallaLinApp;
import callalin.CallaLinView;
import callalin.TabWindow;

/**
 * Tab panel that holds two absolutely positioned groups: the Bode plot with its toolbar on top,
 * and the optimizer controls below it.
 */
@SuppressWarnings("serial")
public class TabbedPanelAnalyze extends TabbedPanelBase implements ITabbedPanel {
   
  /**
   * Last optimizer result, or null until setOptimizedParams is first called; buttonOptimizerApply
   * does nothing while it is null.
   */
  ControllerParams optimizedParams = null;
  /**
   * The plot itself, placed inside the bodePlotJPanel_ container (note the trailing underscore)
   * whose line-axis BoxLayout lets it fill the bordered area.
   */
  BodePlotJPanel bodePlotJPanel = new BodePlotJPanel();
  
  /**
   * Name given to every per-result popup item so that onBodeResultClear can remove those items and
   * leave the five fixed view options alone.
   */
  private static final String NAME_BODE_RESULT = "bodeResult";
  
  /** Creates new form TabbedPanelAnalyze */
  public TabbedPanelAnalyze(CallaLinView mainView) {
    super(mainView);
   
    // initComponents must run before anything else here, because every widget field is null until
    // it has been created there.
    initComponents();
    
    prepareLayout();
    
    // The plot panel gets a reference to this tab before it is added to the container built in
    // initComponents.
    bodePlotJPanel.setParent(this);
    bodePlotJPanel_.add(bodePlotJPanel);
    
    // Restores the apply-to-all-profiles choice that buttonOptimizerApply saves after each
    // confirmed apply.
    jCheckBoxApplyAllProfiles.setSelected(Settings.is("auto_pid.apply_all_profiles"));
    
    // The items start unselected, so each setSelected(true) fires an ItemEvent whose handler
    // pushes the flag to the plot panel and redraws, which brings the plot options into line with
    // the menu.
    jCBMenuAutoScale.setSelected(true);
    jCBMenuSmooth.setSelected(true);
    jCBMenuGain.setSelected(true);
    jCBMenuPhase.setSelected(true);
    jCBMenuSensitivity.setSelected(true);
  }
   
  /**
   * Creates and wires all widgets: the view popup, the analyze toolbar with the plot area, and the
   * optimizer group, which are stacked by fixed bounds under a null layout.
   */
  private void initComponents() {

    jPopupMenuView = new javax.swing.JPopupMenu();
    jCBMenuAutoScale = new javax.swing.JCheckBoxMenuItem();
    jCBMenuSmooth = new javax.swing.JCheckBoxMenuItem();
    jCBMenuGain = new javax.swing.JCheckBoxMenuItem();
    jCBMenuSensitivity = new javax.swing.JCheckBoxMenuItem();
    jCBMenuPhase = new javax.swing.JCheckBoxMenuItem();
    groupAnalyze = new javax.swing.JPanel();
    jButtonAnalizeAddFromFile = new javax.swing.JButton();
    jButtonAnalizeClear = new javax.swing.JButton();
    bodePlotJPanel_ = new javax.swing.JPanel();
    jButtonAnalizeRun = new javax.swing.JButton();
    jButtonHelp = new javax.swing.JButton();
    jButtonNewWindow = new javax.swing.JButton();
    jToggleButtonMenuShow = new javax.swing.JButton();
    jButtonShowController = new javax.swing.JButton();
    groupOptimizer = new javax.swing.JPanel();
    jButtonOptimizerRun = new javax.swing.JButton();
    jLabelOptimizerResult = new javax.swing.JLabel();
    jButtonOptimizerApply = new javax.swing.JButton();
    jCheckBoxApplyAllProfiles = new javax.swing.JCheckBox();

    jPopupMenuView.setName("jPopupMenuView"); // NOI18N
    // Only the hide and cancel events are handled; hiding clears the toggle's selected state that
    // buttonShow set.
    jPopupMenuView.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
        jPopupMenuViewPopupMenuCanceled(evt);
      }
      public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        jPopupMenuViewPopupMenuWillBecomeInvisible(evt);
      }
      public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
      }
    });

    // Every caption and tooltip below is looked up by key in this resource map, so changing the
    // text means editing the resource file, not this code.
    org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelAnalyze.class);
    jCBMenuAutoScale.setText(resourceMap.getString("jCBMenuAutoScale.text")); // NOI18N
    jCBMenuAutoScale.setName("jCBMenuAutoScale"); // NOI18N
    jCBMenuAutoScale.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jCBMenuAutoScaleItemStateChanged(evt);
      }
    });
    jPopupMenuView.add(jCBMenuAutoScale);

    jCBMenuSmooth.setText(resourceMap.getString("jCBMenuSmooth.text")); // NOI18N
    jCBMenuSmooth.setName("jCBMenuSmooth"); // NOI18N
    jCBMenuSmooth.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jCBMenuSmoothItemStateChanged(evt);
      }
    });
    jPopupMenuView.add(jCBMenuSmooth);

    jCBMenuGain.setText(resourceMap.getString("jCBMenuGain.text")); // NOI18N
    jCBMenuGain.setName("jCBMenuGain"); // NOI18N
    jCBMenuGain.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jCBMenuGainItemStateChanged(evt);
      }
    });
    jPopupMenuView.add(jCBMenuGain);

    jCBMenuSensitivity.setText(resourceMap.getString("jCBMenuSensitivity.text")); // NOI18N
    jCBMenuSensitivity.setName("jCBMenuSensitivity"); // NOI18N
    jCBMenuSensitivity.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jCBMenuSensitivityItemStateChanged(evt);
      }
    });
    jPopupMenuView.add(jCBMenuSensitivity);

    jCBMenuPhase.setText(resourceMap.getString("jCBMenuPhase.text")); // NOI18N
    jCBMenuPhase.setName("jCBMenuPhase"); // NOI18N
    jCBMenuPhase.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jCBMenuPhaseItemStateChanged(evt);
      }
    });
    jPopupMenuView.add(jCBMenuPhase);

    setName("Analyze"); // NOI18N
    // With a null layout, placement comes only from the setBounds calls made after each group is
    // added.
    setLayout(null);

    groupAnalyze.setName("groupAnalyze"); // NOI18N

    jButtonAnalizeAddFromFile.setText(resourceMap.getString("jButtonAnalizeAddFromFile.text")); // NOI18N
    jButtonAnalizeAddFromFile.setName("jButtonAnalizeAddFromFile"); // NOI18N
    jButtonAnalizeAddFromFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonAnalizeAddFromFileActionPerformed(evt);
      }
    });

    jButtonAnalizeClear.setText(resourceMap.getString("jButtonAnalizeClear.text")); // NOI18N
    jButtonAnalizeClear.setName("jButtonAnalizeClear"); // NOI18N
    jButtonAnalizeClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonAnalizeClearActionPerformed(evt);
      }
    });

    bodePlotJPanel_.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    bodePlotJPanel_.setName("bodePlotJPanel"); // NOI18N
    bodePlotJPanel_.setPreferredSize(new java.awt.Dimension(720, 340));
    bodePlotJPanel_.setLayout(new javax.swing.BoxLayout(bodePlotJPanel_, javax.swing.BoxLayout.LINE_AXIS));

    // Maps each button to the @Action method of the same name on this instance; the setText calls
    // after setAction replace the text the action would supply.
    javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelAnalyze.class, this);
    // buttonBodeTestRun is declared with enabledProperty "connected", so this button follows that
    // property rather than being always enabled.
    jButtonAnalizeRun.setAction(actionMap.get("buttonBodeTestRun")); // NOI18N
    jButtonAnalizeRun.setText(resourceMap.getString("jButtonAnalizeRun.text")); // NOI18N
    jButtonAnalizeRun.setName("jButtonAnalizeRun"); // NOI18N

    jButtonHelp.setAction(actionMap.get("buttonHelp")); // NOI18N
    jButtonHelp.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jButtonHelp.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButtonHelp.setName("jButtonHelp"); // NOI18N

    jButtonNewWindow.setAction(actionMap.get("buttonNewWindow")); // NOI18N
    jButtonNewWindow.setText(resourceMap.getString("jButtonNewWindow.text")); // NOI18N
    jButtonNewWindow.setToolTipText(resourceMap.getString("jButtonNewWindow.toolTipText")); // NOI18N
    jButtonNewWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jButtonNewWindow.setIconTextGap(0);
    jButtonNewWindow.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButtonNewWindow.setName("jButtonNewWindow"); // NOI18N

    jToggleButtonMenuShow.setAction(actionMap.get("buttonShow")); // NOI18N
    jToggleButtonMenuShow.setText(resourceMap.getString("jToggleButtonMenuShow.text")); // NOI18N
    jToggleButtonMenuShow.setName("jToggleButtonMenuShow"); // NOI18N
    jToggleButtonMenuShow.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jToggleButtonMenuShowItemStateChanged(evt);
      }
    });

    jButtonShowController.setAction(actionMap.get("showController")); // NOI18N
    jButtonShowController.setText(resourceMap.getString("jButtonShowController.text")); // NOI18N
    jButtonShowController.setToolTipText(resourceMap.getString("jButtonShowController.toolTipText")); // NOI18N
    jButtonShowController.setName("jButtonShowController"); // NOI18N

    javax.swing.GroupLayout groupAnalyzeLayout = new javax.swing.GroupLayout(groupAnalyze);
    groupAnalyze.setLayout(groupAnalyzeLayout);
    // The 158-pixel flexible gap stretches with the width, which pushes the two 22-pixel
    // new-window and help buttons to the right edge.
    groupAnalyzeLayout.setHorizontalGroup(
      groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(groupAnalyzeLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jButtonAnalizeRun)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jButtonAnalizeAddFromFile)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jButtonShowController, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(10, 10, 10)
        .addComponent(jButtonAnalizeClear)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jToggleButtonMenuShow)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 158, Short.MAX_VALUE)
        .addComponent(jButtonNewWindow, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jButtonHelp, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
      .addComponent(bodePlotJPanel_, javax.swing.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
    );
    groupAnalyzeLayout.setVerticalGroup(
      groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(groupAnalyzeLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addGroup(groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent(jButtonAnalizeAddFromFile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(jButtonShowController))
            .addGroup(groupAnalyzeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent(jButtonAnalizeClear)
              .addComponent(jToggleButtonMenuShow))
            .addComponent(jButtonAnalizeRun, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jButtonHelp, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addComponent(jButtonNewWindow, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(bodePlotJPanel_, javax.swing.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
    );

    add(groupAnalyze);
    // The top group takes y 0 to 370; the optimizer group is placed at y 370, directly below it.
    groupAnalyze.setBounds(0, 0, 710, 370);

    groupOptimizer.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupOptimizer.border.title"))); // NOI18N
    groupOptimizer.setMaximumSize(new java.awt.Dimension(32767, 80));
    groupOptimizer.setName("groupOptimizer"); // NOI18N

    jButtonOptimizerRun.setAction(actionMap.get("buttonOptimize")); // NOI18N
    jButtonOptimizerRun.setText(resourceMap.getString("jButtonOptimizerRun.text")); // NOI18N
    jButtonOptimizerRun.setToolTipText(resourceMap.getString("jButtonOptimizerRun.toolTipText")); // NOI18N
    jButtonOptimizerRun.setName("jButtonOptimizerRun"); // NOI18N

    jLabelOptimizerResult.setText(resourceMap.getString("jLabelOptimizerResult.text")); // NOI18N
    jLabelOptimizerResult.setName("jLabelOptimizerResult"); // NOI18N

    jButtonOptimizerApply.setAction(actionMap.get("buttonOptimizerApply")); // NOI18N
    jButtonOptimizerApply.setText(resourceMap.getString("jButtonOptimizerApply.text")); // NOI18N
    jButtonOptimizerApply.setToolTipText(resourceMap.getString("jButtonOptimizerApply.toolTipText")); // NOI18N
    jButtonOptimizerApply.setName("jButtonOptimizerApply"); // NOI18N

    jCheckBoxApplyAllProfiles.setText(resourceMap.getString("jCheckBoxApplyAllProfiles.text")); // NOI18N
    jCheckBoxApplyAllProfiles.setName("jCheckBoxApplyAllProfiles"); // NOI18N

    javax.swing.GroupLayout groupOptimizerLayout = new javax.swing.GroupLayout(groupOptimizer);
    groupOptimizer.setLayout(groupOptimizerLayout);
    groupOptimizerLayout.setHorizontalGroup(
      groupOptimizerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(groupOptimizerLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(groupOptimizerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jLabelOptimizerResult, javax.swing.GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
          .addGroup(groupOptimizerLayout.createSequentialGroup()
            .addComponent(jButtonOptimizerRun)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jButtonOptimizerApply)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jCheckBoxApplyAllProfiles)))
        .addContainerGap())
    );
    groupOptimizerLayout.setVerticalGroup(
      groupOptimizerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, groupOptimizerLayout.createSequentialGroup()
        .addComponent(jLabelOptimizerResult, javax.swing.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(groupOptimizerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jButtonOptimizerRun)
          .addComponent(jButtonOptimizerApply)
          .addComponent(jCheckBoxApplyAllProfiles))
        .addGap(5, 5, 5))
    );

    add(groupOptimizer);
    // Total height is 470 (370 plus 100) at a fixed width of 710, because the null layout never
    // resizes these groups.
    groupOptimizer.setBounds(0, 370, 710, 100);
  }

  /**
   * Opens a file chooser limited to csv files with multiple selection, remembering the folder
   * under the "bode_test.last_used_dir" setting; a null result is treated as cancel.
   */
  private void jButtonAnalizeAddFromFileActionPerformed(ActionEvent evt) {
    String[] files = (new BGCJFileLoader(
                        groupAnalyze, 
                        new String[] {"csv"},
                        CallaLinApp.getResourceMap().getString("file_type.csv"), 
                        "bode_test.last_used_dir", null, true)).getFilesPath();
   
    if (files != null) {
      // Each file is loaded on its own through bodePlotAddFile, which reports its own errors, so
      // one bad file does not stop the rest from loading.
      for (String f : files) {
        bodePlotAddFile(f);
      }
    }
  }

  /**
   * Only the plot data is cleared here; the per-result popup items are removed only when
   * onBodeResultClear is called.
   */
  private void jButtonAnalizeClearActionPerformed(ActionEvent evt) {
    bodePlotJPanel.clearPlot();
  }

  /**
   * Each view handler copies its checkbox state into the plot panel and redraws at once, so a
   * toggle is seen without any other action.
   */
  private void jCBMenuAutoScaleItemStateChanged(java.awt.event.ItemEvent evt) {
    bodePlotJPanel.setIsAutoScaleSelected(jCBMenuAutoScale.isSelected());
    bodePlotJPanel.drawPlot();
  }

  private void jCBMenuSmoothItemStateChanged(java.awt.event.ItemEvent evt) {
    bodePlotJPanel.setIsSmoothSelected(jCBMenuSmooth.isSelected());
    bodePlotJPanel.drawPlot();
  }

  private void jCBMenuGainItemStateChanged(java.awt.event.ItemEvent evt) {
    bodePlotJPanel.setIsAmpShown(jCBMenuGain.isSelected());
    bodePlotJPanel.drawPlot();
  }

  private void jCBMenuSensitivityItemStateChanged(java.awt.event.ItemEvent evt) {
    bodePlotJPanel.setIsSensitivityShown(jCBMenuSensitivity.isSelected());
    bodePlotJPanel.drawPlot();
  }

  private void jCBMenuPhaseItemStateChanged(java.awt.event.ItemEvent evt) {
    bodePlotJPanel.setIsPhaseShown(jCBMenuPhase.isSelected());
    bodePlotJPanel.drawPlot();
  }

  /**
   * Attached to the show button's item events but does nothing; the toggle state is managed by
   * buttonShow and the popup listener.
   */
  private void jToggleButtonMenuShowItemStateChanged(java.awt.event.ItemEvent evt) {
  }

  /**
   * Undoes the setSelected(true) from buttonShow so the button does not stay marked once the menu
   * has closed.
   */
  private void jPopupMenuViewPopupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent pme) {
    jToggleButtonMenuShow.setSelected(false);
  }

  private void jPopupMenuViewPopupMenuCanceled(javax.swing.event.PopupMenuEvent pme) {
  }
  
   /**
    * Looking up the current profile throws if params is null or curProfile lies outside the
    * profiles array.
    */
   @Override
  public void updateBoardParams(BoardParams params) {
    BoardProfile p = params.profiles[params.curProfile];
  }
  
  @Override
 public void updateBoardVerUI() {}

  @Override
  public void applyBoardParams(BoardParams params) {
    BoardProfile p = params.profiles[params.curProfile];
  } 
  
  /**
   * A load failure is shown to the user and logged, not rethrown, so callers can go on to the next
   * file.
   */
  public void bodePlotAddFile(String filePath) {
    try {
      bodePlotJPanel.plotDataFromFile(filePath);
    } catch (Exception e) {
      mainView.showErrorMessage(e.toString());
      logger.stackTrace(e);
    }
  }

  /**
   * The dialog can already be closed once its constructor returns; it is shown only if it is still
   * open, and then on a separate thread.
   */
  @Action(enabledProperty="connected")
  public void buttonBodeTestRun() {
    DialogBodeTestRun dialogBodeTest = new DialogBodeTestRun(mainView.getFrame());
    if (!dialogBodeTest.isClosed()) {
      dialogBodeTest.showDialogNewThread();
    }
  }
  
  /**
   * Only exceptions raised while starting the optimizer are caught; the message shown and logged
   * is the same "Failed to start optimizer" text.
   */
  @Action
  public void buttonOptimize() {
    try {
      bodePlotJPanel.optimize();
    } catch (Exception e) {
      String msg = "Failed to start optimizer: "+e.toString();
      logger.error(msg, e);
      logger.stackTrace(e);
      mainView.showErrorMessage(msg);
    }
  }
  
  /**
   * Keeps the result for buttonOptimizerApply and shows it as HTML so that newlines become line
   * breaks, e.g. a params string "P=1\nI=2" shows as two lines after the axis name.
   */
  public void setOptimizedParams(ControllerParams p) {
    optimizedParams = p;
    
    jLabelOptimizerResult.setText("<html>" + 
                                  BoardParams.getAxisName(optimizedParams.getAxis()) + ": " + 
                                  optimizedParams.toParamsString().replaceAll("\n", "<br>") + 
                                  "</html>");
    
    // The apply button is only ever enabled here, and only when a current profile exists; nothing
    // in this class disables it again.
    if (BoardParams.getCurProfile() != null) {
      jButtonOptimizerApply.setEnabled(true);
    }
  }
  
  
 @Action
 public void buttonOptimizerApply() {
    // Acts only when the board params and an optimizer result both exist and the user confirms;
    // otherwise it returns without changing anything.
    BoardParams params      = BoardParams.getCurParams();
    if (params != null && optimizedParams != null) {
      boolean applyAllProfiles = jCheckBoxApplyAllProfiles.isSelected();
      if (CallaLinApp.mainView.showConfirmDialog(resourceMap.getString("confirm.apply_optimized_params"))) {
        int axis = optimizedParams.getAxis();
    
        // Profiles are matched to the current one by reference, so with the checkbox off exactly
        // that profile object is changed.
        for(BoardProfile p : params.profiles) {
          if (applyAllProfiles || p == BoardParams.getCurProfile()) {
            // A gain-only result changes just the PID gain of the axis, and the filter settings
            // stay as they were.
            if (optimizedParams.isGainOnly()) {
              p.setPIDGain(axis, optimizedParams.getExtraGain());
            } else {
              // toParamsRange is read by position: P, I, D, then gain, at indices 0 to 3.
              float[] pids = optimizedParams.toParamsRange();
              p.P_f[axis] = pids[0];
              p.I_f[axis] = pids[1];
              p.D_f[axis] = pids[2];
              p.setPIDGain(axis, pids[3]);
              // Filter frequencies are rounded to whole numbers before being stored, and the
              // low-pass filter counts as enabled only if the rounded value is above 0, so 0.4 Hz
              // rounds to 0 and turns the filter off.
              p.d_lpfFreq[axis] = Math.round(optimizedParams.getDLpfFreq());
              p.lpfFreq[axis]   = Math.round(optimizedParams.getLpfFreq());
              p.lpfEnabled[axis] = (p.lpfFreq[axis] > 0);
              p.set_LPF_Q_inv(axis, optimizedParams.getLpfQInv());
              // a notch filter with zero gain is treated as disabled
              for(int idx=0; idx < 3; idx++) {
                if (optimizedParams.getNotchGain(idx) != 0.0F) {
                  p.setNotchEnabled(axis, idx, true);
                  p.setNotchFreq(axis, idx, Math.round(optimizedParams.getNotchFreq(idx)));
                  p.setNotchWidth(axis, idx, Math.round(optimizedParams.getNotchWidth(idx)));
                  p.setNotchGain(axis, idx, Math.round(optimizedParams.getNotchGain(idx)));
                } else {
                  p.setNotchEnabled(axis, idx, false);
                }
              }
            }
          }
        }

        // The UI is refreshed after any confirmed apply, but writeParams(true) is called here only
        // when every profile was changed.
        CallaLinApp.mainView.updateBoardParams();
        CallaLinApp.mainView.updateStatus(resourceMap.getString("status.optimized_params_applied"));
        if (applyAllProfiles) {
          mainView.writeParams(true);
        }
        // Saved only on a confirmed apply, so cancelling leaves the stored checkbox choice as it
        // was.
        Settings.set("auto_pid.apply_all_profiles", applyAllProfiles);
       }
    }
  }
  
  /**
   * Shows the help text from the resource map in an info dialog.
   */
  @Action
  public void buttonHelp() {
    mainView.showInfoMessage(resourceMap.getString("info.panel_analyze_help"));
  }
  
  @Action
  public void buttonNewWindow() {
    // Hides the button while the tab is shown in its own window; the Runnable passed to TabWindow
    // sets it visible again.
    jButtonNewWindow.setVisible(false);
    
    try {
      new TabWindow(this, getClass(), getTitle(), null, true, 
                                         new Runnable() {
                                           public void run() {
                                             jButtonNewWindow.setVisible(true);}
                                         }).showDialog();
    } catch (Exception e) {
      // If the window cannot be created the error is only logged and the button stays hidden.
      logger.error(e.toString());
    }
  }
 
  /**
   * Asks which axis and plant responses to use, then plots the controller built from the current
   * profile and each selected plant combined with it.
   */
  @Action
  public void showController() {
    try {
      DialogShowController dialog = new DialogShowController(mainView.getFrame(), true, 
                                                             bodePlotJPanel.getBodeDataList());
      // Any dialog result other than 1 aborts without touching the plot.
      if (dialog.showDialog() != 1) {
        return;
      }
      
      // A clone is filled by mainView.applyBoardParams so that the shared current params stay
      // unchanged; if there are no current params, the exception goes to the catch and is shown.
      BoardParams params = BoardParams.getCurParams().clone();
      if (mainView.applyBoardParams(params)) {
        BoardProfile p = params.profiles[params.curProfile];
        
        if (p == null){
          throw new Exception("PID parameters are not defined.");
        }
      
        // The frequency range is 1 to 600 Hz, and the same end frequency is passed to both
        // ControllerParams.
        BodeResult b = new BodeResult();
        b.startFreq = 1.0F;
        b.endFreq = 600.0F;
        ControllerParams cp = new ControllerParams(params.getPIDControllerVer(), dialog.getAxis(), b.endFreq);
        cp.fillFromProfile(p, true);
        // 512 frequency points with a matching time-delay table, both filled by fillFreqLUT and
        // shared by every response below.
        float freqLUT[] = new float[512];
        Complex timeDelayLUT[] = new Complex[freqLUT.length];
        
        ControllerOptimizer.fillFreqLUT(b.startFreq, b.endFreq, freqLUT, timeDelayLUT);
        // Two controller responses are built from the same profile, one with the notch filters
        // (true) and one without (false), so each plant can use the one that fits it.
        Complex C_notch[] = ControllerOptimizer.getControllerResp(cp, freqLUT, timeDelayLUT);
        b.setName("C_" + BoardParams.getAxisName(cp.axis));
        
        ControllerParams cp_no_notch = new ControllerParams(params.getPIDControllerVer(), dialog.getAxis(), b.endFreq);
        cp_no_notch.fillFromProfile(p, false);
        Complex C_no_notch[] = ControllerOptimizer.getControllerResp(cp_no_notch, freqLUT, timeDelayLUT);
        
        if(dialog.isShowController()) {
          // The plotted controller alone is computed with null in place of the time-delay table
          // and gets system code 3.
          Complex C[] = ControllerOptimizer.getControllerResp(cp, freqLUT, null);
          b.setResponse(BodeResult.getResponseAtFreq(C, freqLUT));
          b.system = 3;
          bodePlotJPanel.addBodeResult(b);
        }
        
        for (BodeResult bp: dialog.getSelectedResponse()) {
          logger.debug("Applying controller to plant '" + bp.toString() + "'..");
          // The plant response is first converted onto freqLUT; bit 0x40 of its system code
          // selects the notch response, and the controller's extra gain is passed along.
          Complex GC[] = 
            ControllerOptimizer.applyController(
                                    ControllerOptimizer.responseToLogScaleConversion(bp.getResponse(), freqLUT), 
                                                    (bp.system & 0x40) == 0 ? C_no_notch : C_notch, 
                                                    cp.getExtraGain());

          // The plant result is cloned so that the original curve stays in the plot; the combined
          // one is named "plant+C_axis" and gets system code 7.
          BodeResult bc = bp.clone();
          bc.setResponse(BodeResult.getResponseAtFreq(GC, freqLUT));
          bc.setName(bp.getName() + "+" + b.getName());
          bc.system = 7;
          bodePlotJPanel.addBodeResult(bc);
        }
        // A single redraw after all results are added, instead of one per result.
        bodePlotJPanel.drawPlot();
      }
    } catch (Exception e) {
      mainView.showErrorMessage(e.toString());
    }
  }

  /**
   * Adds a checked popup item for a new plot result, placing one separator between the fixed view
   * options and the first result item.
   */
  public void onBodeResultAdd(final BodeResult br) {
    boolean separatorFound = false;
    // The separator is added only if none exists yet, so clearing and re-adding results does not
    // stack up separators.
    for (Component c: jPopupMenuView.getComponents()) {
      if (c instanceof javax.swing.JPopupMenu.Separator) {
        separatorFound = true;
        break;
      }
    }

    if (!separatorFound) {
      jPopupMenuView.addSeparator();
    }
    
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(br.getName());
    item.setSelected(true);
    // The listener holds on to br, so toggling the item changes that result's visibility and
    // redraws.
    item.addItemListener(new ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        br.setVisible(((JCheckBoxMenuItem)evt.getItem()).isSelected());
        bodePlotJPanel.drawPlot();
      }
    });
    item.setName(NAME_BODE_RESULT);
    
    jPopupMenuView.add(item);
  }
  
  /**
   * getComponents returns a copy of the array, so removing items while looping over it is sound;
   * the separator stays and is reused by onBodeResultAdd.
   */
  public void onBodeResultClear() {
    for (Component c: jPopupMenuView.getComponents()) {
      if (c instanceof JCheckBoxMenuItem && c.getName().equals(NAME_BODE_RESULT)) {
        jPopupMenuView.remove(c);
      }
    }
  }
  
  /**
   * Opens the popup at the button's right edge, level with its top, and marks the button selected
   * until the popup listener clears it.
   */
  @Action
  public void buttonShow() {
    jPopupMenuView.show(jToggleButtonMenuShow, jToggleButtonMenuShow.getWidth(), 0);
    jToggleButtonMenuShow.setSelected(true);
  }
  
  // Variables declaration - do not modify
  private javax.swing.JPanel bodePlotJPanel_;
  private javax.swing.JPanel groupAnalyze;
  private javax.swing.JPanel groupOptimizer;
  private javax.swing.JButton jButtonAnalizeAddFromFile;
  private javax.swing.JButton jButtonAnalizeClear;
  private javax.swing.JButton jButtonAnalizeRun;
  private javax.swing.JButton jButtonHelp;
  private javax.swing.JButton jButtonNewWindow;
  private javax.swing.JButton jButtonOptimizerApply;
  private javax.swing.JButton jButtonOptimizerRun;
  private javax.swing.JButton jButtonShowController;
  private javax.swing.JCheckBoxMenuItem jCBMenuAutoScale;
  private javax.swing.JCheckBoxMenuItem jCBMenuGain;
  private javax.swing.JCheckBoxMenuItem jCBMenuPhase;
  private javax.swing.JCheckBoxMenuItem jCBMenuSensitivity;
  private javax.swing.JCheckBoxMenuItem jCBMenuSmooth;
  private javax.swing.JCheckBox jCheckBoxApplyAllProfiles;
  private javax.swing.JLabel jLabelOptimizerResult;
  /**
   * Holds the five fixed view options, then, once results exist, a separator followed by one item
   * per result.
   */
  private javax.swing.JPopupMenu jPopupMenuView;
  private javax.swing.JButton jToggleButtonMenuShow;
  // End of variables declaration
}
