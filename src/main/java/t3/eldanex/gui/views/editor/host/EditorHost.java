package t3.eldanex.gui.views.editor.host;

/**
 * What hosts a settings editor section (see t3.utils.am.EditorWidget).
 */
public interface EditorHost
{
}
