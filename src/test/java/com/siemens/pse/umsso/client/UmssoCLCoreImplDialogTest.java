/*
 * Drives the core's own Swing login window end to end against an SsoStandIn whose single user,
 * alice with password secret, has no app list. Each test submits a request with a null callback on
 * a one-thread executor, so the test thread stays free. It finds the window among
 * Frame.getFrames(), sets or presses its controls on the event thread through invokeAndWait, and
 * then waits on the Future for the output. The request must be submitted before the frame is
 * searched, since the window opens only once the core reaches the login page.
 */
package com.siemens.pse.umsso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sso.SsoStandIn;

/**
 * Logs in through the library's own Swing dialog, which opens when the caller gives no callback.
 * Needs a display (xvfb-run).
 */
public class UmssoCLCoreImplDialogTest {

	private SsoStandIn standIn;
	/**
	 * One worker thread runs the blocking processHttpRequest call; shutdownNow in the teardown
	 * tries to interrupt it when a test fails before the window is answered.
	 */
	private ExecutorService caller = Executors.newSingleThreadExecutor();

	@Before
	public void startStandIn() throws Exception {
		// Both ports are 0, so each test binds free ports; with no app list after the password,
		// the checkpoint admits alice to any app.
		standIn = new SsoStandIn(0, 0, "alice:secret");
	}

	@After
	public void stopStandIn() {
		caller.shutdownNow();
		standIn.stop();
	}

	private Future<UmssoCLOutput> requestWithoutCallback() {
		final UmssoHttpGet request = new UmssoHttpGet(standIn.getSpUrl() + "/app/a/report");
		return caller.submit(() -> UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, null)));
	}

	/**
	 * Polls every 50 ms for at most 200 rounds, about 10 seconds, and returns the first visible
	 * JFrame it meets.
	 */
	private static JFrame visibleFrame() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isVisible() && frame instanceof JFrame) {
					return (JFrame) frame;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the login dialog did not open");
	}

	/**
	 * Depth-first walk that appends every descendant of the given type to found in component
	 * order, so index 0 is the first such control in the layout; the same list is passed down and
	 * returned.
	 */
	private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				find((Container) component, type, found);
			}
		}
		return found;
	}

	/**
	 * The text must match exactly; the AssertionError names the text that was not found.
	 */
	private static AbstractButton button(JFrame frame, String text) {
		for (AbstractButton button : find(frame.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static List<Object> items(JComboBox<?> comboBox) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			items.add(comboBox.getItemAt(i));
		}
		return items;
	}

	@Test
	public void loginButtonLogsIn() throws Exception {
		Future<UmssoCLOutput> result = requestWithoutCallback();
		final JFrame frame = visibleFrame();
		@SuppressWarnings("rawtypes")
		final List<JComboBox> comboBoxes = find(frame.getContentPane(), JComboBox.class, new ArrayList<JComboBox>());
		// The window offers three entries per list while the login page has two options per
		// select, so these lines check the dialog's own item texts and their order.
		assertEquals(2, comboBoxes.size());
		assertEquals(List.of("30 minutes", "1 hour", "2 hours"), items(comboBoxes.get(0)));
		assertEquals(List.of("8 hours", "12 hours", "24 hours"), items(comboBoxes.get(1)));

		// All Swing changes run in one invokeAndWait, on the event thread and in order, so the
		// Login click comes only after the fields are set; index 1 picks "1 hour" and index 2
		// picks "24 hours".
		SwingUtilities.invokeAndWait(() -> {
			comboBoxes.get(0).setSelectedIndex(1);
			comboBoxes.get(1).setSelectedIndex(2);
			find(frame.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0).setText("alice");
			find(frame.getContentPane(), JPasswordField.class, new ArrayList<JPasswordField>()).get(0).setText("secret");
			button(frame, "Login").doClick();
		});

		// Waits for the worker; after 30 seconds a TimeoutException fails the test instead of
		// letting it hang.
		UmssoCLOutput output = result.get(30, TimeUnit.SECONDS);
		assertEquals(UmssoLoginStatus.LOGGEDIN, output.getStatus());
		assertEquals("alice", output.getUmssoId());
		assertTrue(output.isResourceAccessed());
	}

	@Test
	public void cancelButtonFailsTheLogin() throws Exception {
		Future<UmssoCLOutput> result = requestWithoutCallback();
		final JFrame frame = visibleFrame();
		// Cancel must give LOGINFAILED and no access, the same outcome UmssoCLCoreImplTest expects
		// when a callback returns null.
		SwingUtilities.invokeAndWait(() -> button(frame, "Cancel").doClick());

		UmssoCLOutput output = result.get(30, TimeUnit.SECONDS);
		assertEquals(UmssoLoginStatus.LOGINFAILED, output.getStatus());
		assertFalse(output.isResourceAccessed());
	}
}
