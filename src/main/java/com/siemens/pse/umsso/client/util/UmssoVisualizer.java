/*
 * Shows a login window built by SwingEngine from the logindialog.xml configuration resource and
 * blocks the calling thread until that window is hidden, then returns what the user entered.
 * askUserCredentials shows the form and waits on the visualizer's monitor until formClosed is set.
 * The frame's componentHidden listener sets that flag and notifies; the submit and clear actions
 * both trigger it by hiding the frame. The combo actions record idle and session time values,
 * which submit passes into the credentials.
 */
package com.siemens.pse.umsso.client.util;

import com.siemens.pse.umsso.client.UmssoUserCredentials;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

/**
 * This class is responsible for the creation of the login window and in case of logon per login form the presentation of the window.
 * 
 */
public class UmssoVisualizer {
	private static Log LOGGER = LogFactory.getLog(UmssoVisualizer.class);    	
	/**
	 * No code here assigns these components; they are filled when SwingEngine renders the form for
	 * this object.
	 */
	public JFrame frame;
	public JTextField umssoIdTextField;
	public JPasswordField passwordField;
	public JLabel umssoMessage;
	private UmssoUserCredentials userCredentials;
	/**
	 * Points at this instance, so the waiting thread and the hide listener lock and signal the
	 * same monitor.
	 */
	private Object toNotify;
	private String message;
	private String idleTimeValue;
	private String sessionTimeValue;
	private boolean formClosed;
    

    private UmssoVisualizer(String message) {
        this.message = message;
        toNotify = this;
    }    
    
    /**
     * This method can be used to asks the user for his credentials
     * 
     * @param message the message which should be presented.
     * @return UmssoUserCredentials, which includes the input of the user.
     */
    public static UmssoUserCredentials askUserCredentials(String message) {
        final UmssoVisualizer visualizer = new UmssoVisualizer(message);
        visualizer.showLoginForm();

		// visualizer.wait() and toNotify.notify() meet on one object because toNotify was set to
		// this in the constructor.
		synchronized (visualizer.toNotify) {
        	try {
        		// The form may be closed before this wait starts, or fail to appear at all.
        		while (!visualizer.formClosed) {
        			// The loop re-checks the flag after every wakeup, so only a real close ends
        			// the wait.
        			visualizer.wait();
        		}
        	} catch (InterruptedException e) {
        		// On interrupt the method falls through and returns whatever credentials are set,
        		// possibly null.
        		LOGGER.error("Waiting for login form button action is interrupted.", e);
        	}
        }
        
        return visualizer.getUserCredentials();
    }

    private void showLoginForm() {
    	try {
    		SwingEngine engine = new SwingEngine(this);           
    	    frame = (JFrame)engine.render(UmssoClientConfiguration.getConfigurationResource("logindialog.xml"));        	    
    		umssoMessage.setText(this.message);
    		// The window's own close button ends the program rather than hiding the frame, so only
    		// submit and clear reach the hide listener.
    		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    	 
    		frame.addComponentListener(new ComponentAdapter() {
    			@Override
				public void componentHidden(ComponentEvent e) {
    				synchronized (toNotify) {
    					formClosed = true;
    					toNotify.notify();
    				}
    				// Disposed after the notify, so the waiting thread is released first.
    				frame.dispose();
    			}
    		});
    		frame.setVisible(true);            		
    	} catch (Exception e) {
    		LOGGER.error("Login form couldn't be appeared.", e);
    		// Lets the waiting loop end at once, returning null credentials.
    		formClosed = true;
    	}
    }
    
    public Action submit = new AbstractAction(){
        public void actionPerformed(ActionEvent e) {          
            String user = umssoIdTextField.getText();
            LOGGER.info("User has given the umsso id: "+user);
            char[] pass = passwordField.getPassword();
            
	    	// Idle and session values stay null unless their combo actions have fired.
	    	userCredentials = new UmssoUserCredentials(user, pass, idleTimeValue, sessionTimeValue);	    	
	    	frame.setVisible(false);
        }
    };

    public Action clear = new AbstractAction(){
        public void actionPerformed(ActionEvent e) {                                     
        	umssoIdTextField.setText("");
        	passwordField.setText("");
        	// Null credentials tell the caller that the form was cleared instead of submitted.
        	userCredentials = null;	    	
	    	frame.setVisible(false);
        }
    };
	
	public UmssoUserCredentials getUserCredentials() {
		return userCredentials;
	}

	public JFrame getFrame() {
		return frame;
	}

    public Action idleTimeAction = new AbstractAction(){
        public void actionPerformed(ActionEvent e) {        	
        	  JComboBox comboBox = (JComboBox)e.getSource();
              // The model must be a StringInitComboBox; the selected label is looked up in its
              // item values to get the stored value.
              StringInitComboBox umssoIdleTime = (StringInitComboBox)comboBox.getModel();
              String idleTimeItem = (String)umssoIdleTime.getSelectedItem();              
              idleTimeValue = umssoIdleTime.getItemValues().get(idleTimeItem);
        }
    };
    
    public Action sessionTimeAction = new AbstractAction(){
        public void actionPerformed(ActionEvent e) {                                     
        	JComboBox comboBox = (JComboBox)e.getSource();
            StringInitComboBox umssoSessionTime = (StringInitComboBox)comboBox.getModel();
            String sessionTimeItem = (String)umssoSessionTime.getSelectedItem();            
            sessionTimeValue = umssoSessionTime.getItemValues().get(sessionTimeItem);
        }
    };    
}
