/*
 * Holds the localized text for the NRIO16 point manager and its point-editing steps, read once
 * from the module lexicon into constants when the interface is first initialized. The entries
 * cover the page and tab titles, one block per step (manage, select type, select point, configure,
 * rename, delete, cut, copy, paste), and the names of the three IO kinds. Classes use the strings
 * by naming the constants or by implementing the interface.
 */
package com.norderio.entsecHx.nrio.util;

import javax.baja.util.Lexicon;

public interface INrioLexicon {
    /**
     * Lexicon.make with a class resolves the lexicon of the module that holds this interface.
     * Interface fields are implicitly static and final and are set in declaration order, so lex
     * must stay above every field that reads from it.
     */
    public Lexicon lex = Lexicon.make(INrioLexicon.class);
    public String pointManagerPageTitle = lex.getText("nrio16.pointManager.pageTitle");
    /**
     * The icon is stored as lexicon text, so this field holds whatever string the lexicon has
     * under that key.
     */
    public String pointManagerManageCmdLabel = lex.getText("nrio16.pointManager.manageCmdLabel");
    public String pointManagerManageCmdIcon = lex.getText("nrio16.pointManager.manageCmdIcon");

    /**
     * Titles for the input and output tabs of the point manager page.
     */
    public String inputpointsTabTitle = lex.getText("nrio16.pointManager.inputPointsTab.title");
    public String outputPointsTabTitle = lex.getText("nrio16.pointManager.outputPointsTab.title");

    /**
     * Each step reads the same key suffixes under its own prefix: stepName, stepTitle and
     * stepComment. The select-type, rename, delete, cut, copy and paste steps also read
     * stepDisplayName and stepIcon.
     */
    public String manageIoPointsStepName = lex.getText("nrio16.manageIoPoints.stepName");
    public String manageIoPointsStepTitle = lex.getText("nrio16.manageIoPoints.stepTitle");
    public String manageIoPointsStepComment = lex.getText("nrio16.manageIoPoints.stepComment");
    
    public String selectIoTypeStepName = lex.getText("nrio16.selectIoType.stepName");
    public String selectIoTypeStepDisplayName = lex.getText("nrio16.selectIoType.stepDisplayName");
    public String selectIoTypeStepTitle = lex.getText("nrio16.selectIoType.stepTitle");
    public String selectIoTypeStepComment = lex.getText("nrio16.selectIoType.stepComment");
    public String selectIoTypeStepIcon = lex.getText("nrio16.selectIoType.stepIcon");

    public String selectIoPointStepName = lex.getText("nrio16.selectIoPoint.stepName");
    public String selectIoPointStepTitle = lex.getText("nrio16.selectIoPoint.stepTitle");
    public String selectIoPointStepComment = lex.getText("nrio16.selectIoPoint.stepComment");

    public String configureIoPointStepName = lex.getText("nrio16.configureIoPoint.stepName");
    public String configureIoPointStepTitle = lex.getText("nrio16.configureIoPoint.stepTitle");
    public String configureIoPointStepComment = lex.getText("nrio16.configureIoPoint.stepComment");

    public String renameIoPointStepName = lex.getText("nrio16.renameIoPoint.stepName");
    public String renameIoPointStepDisplayName = lex.getText("nrio16.renameIoPoint.stepDisplayName");
    public String renameIoPointStepTitle = lex.getText("nrio16.renameIoPoint.stepTitle");
    public String renameIoPointStepComment = lex.getText("nrio16.renameIoPoint.stepComment");
    public String renameIoPointStepIcon = lex.getText("nrio16.renameIoPoint.stepIcon");
    /**
     * Message text for when no points are available to rename; delete, cut, copy and paste each
     * read their own noPointsAvailable key below.
     */
    public String renameNoPointsAvailableMsg = lex.getText("nrio16.renameIoPoint.noPointsAvailable");

    public String deleteIoPointsStepName = lex.getText("nrio16.deleteIoPoints.stepName");
    public String deleteIoPointsStepDisplayName = lex.getText("nrio16.deleteIoPoints.stepDisplayName");
    public String deleteIoPointsStepTitle = lex.getText("nrio16.deleteIoPoints.stepTitle");
    public String deleteIoPointsStepComment = lex.getText("nrio16.deleteIoPoints.stepComment");
    public String deleteIoPointsStepIcon = lex.getText("nrio16.deleteIoPoints.stepIcon");
    public String deletionNoPointsAvailableMsg = lex.getText("nrio16.deleteIoPoints.noPointsAvailable");
    
    public String cutIoPointsStepName = lex.getText("nrio16.cutIoPoints.stepName");
    public String cutIoPointsStepDisplayName = lex.getText("nrio16.cutIoPoints.stepDisplayName");
    public String cutIoPointsStepTitle = lex.getText("nrio16.cutIoPoints.stepTitle");
    public String cutIoPointsStepComment = lex.getText("nrio16.cutIoPoints.stepComment");
    public String cutIoPointsStepIcon = lex.getText("nrio16.cutIoPoints.stepIcon");
    public String cutNoPointsAvailableMsg = lex.getText("nrio16.cutIoPoints.noPointsAvailable");
    
    public String copyIoPointsStepName = lex.getText("nrio16.copyIoPoints.stepName");
    public String copyIoPointsStepDisplayName = lex.getText("nrio16.copyIoPoints.stepDisplayName");
    public String copyIoPointsStepTitle = lex.getText("nrio16.copyIoPoints.stepTitle");
    public String copyIoPointsStepComment = lex.getText("nrio16.copyIoPoints.stepComment");
    public String copyIoPointsStepIcon = lex.getText("nrio16.copyIoPoints.stepIcon");
    public String copyNoPointsAvailableMsg = lex.getText("nrio16.copyIoPoints.noPointsAvailable");

    public String pasteIoPointsStepName = lex.getText("nrio16.pasteIoPoints.stepName");
    public String pasteIoPointsStepDisplayName = lex.getText("nrio16.pasteIoPoints.stepDisplayName");
    public String pasteIoPointsStepTitle = lex.getText("nrio16.pasteIoPoints.stepTitle");
    public String pasteIoPointsStepComment = lex.getText("nrio16.pasteIoPoints.stepComment");
    public String pasteIoPointsStepIcon = lex.getText("nrio16.pasteIoPoints.stepIcon");
    public String pasteNoPointsAvailableMsg = lex.getText("nrio16.pasteIoPoints.noPointsAvailable");

    /**
     * A second way of splitting the points into tabs, by boolean versus numeric value, alongside
     * the input and output tab titles above.
     */
    public String booleanPointsTabTitle = lex.getText("nrio16.pointManager.booleanTabTitle");
    public String numericPointsTabTitle = lex.getText("nrio16.pointManager.numericTabTitle");

    /**
     * Display names for universal inputs, analog outputs and relay outputs.
     */
    public String universalInput = lex.getText("nrio16.universalInput");
    public String analogOutput = lex.getText("nrio16.analogOutput");
    public String relayOutput = lex.getText("nrio16.relayOutput");     
}
