// Stand-in for IntelliJ IDEA's tool window manager: keeps the project's registered tool windows,
// each with a content manager holding its contents, and shows none of them itself.
package standin.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

class StandinToolWindowManager extends ToolWindowManager {
	private final Map<String, ToolWindow> windows = new LinkedHashMap<>();

	/**
	 * canCloseContent is ignored here.
	 */
	public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
		if (windows.containsKey(id)) {
			throw new IllegalArgumentException("window with id=\"" + id + "\" is already registered");
		}
		List<Content> contents = new ArrayList<>();
		Bean manager = new Bean();
		ContentFactory factory = new Bean().on("createContent", a -> new Bean().with("component", a[0])
				.with("displayName", a[1]).with("tabName", a[1]).as(Content.class)).as(ContentFactory.class);
		manager.with("factory", factory).on("addContent", a -> contents.add((Content) a[0]))
				.on("getContents", a -> contents.toArray(new Content[0]))
				.on("getContentCount", a -> contents.size()).on("getContent", a -> contents.get((Integer) a[0]));
		ToolWindow window = new Bean().with("id", id).with("anchor", anchor).with("available", true)
				.with("contentManager", manager.as(ContentManager.class)).as(ToolWindow.class);
		windows.put(id, window);
		return window;
	}

	public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor) {
		ToolWindow window = registerToolWindow(id, false, anchor);
		window.getContentManager().addContent(window.getContentManager().getFactory().createContent(component, "", false));
		return window;
	}

	public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor, Disposable parentDisposable) {
		return registerToolWindow(id, component, anchor);
	}

	public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parentDisposable) {
		return registerToolWindow(id, canCloseContent, anchor);
	}

	public void unregisterToolWindow(String id) {
		windows.remove(id);
	}

	public ToolWindow getToolWindow(String id) {
		return windows.get(id);
	}

	public String[] getToolWindowIds() {
		return windows.keySet().toArray(new String[0]);
	}

	/**
	 * This stub runs the runnable at once on the calling thread, unlike IDEA, which queues it to
	 * run later.
	 */
	public void invokeLater(Runnable runnable) {
		runnable.run();
	}

	public void activateEditorComponent() { }
	public boolean isEditorComponentActive() { return false; }
	public String getActiveToolWindowId() { return null; }
	public ActionCallback requestFocus(Component component, boolean forced) { return null; }
	public ActionCallback requestFocus(ActionCallback.Runnable command, boolean forced) { return null; }
}
