package t3.eldanex.gui.views.options;

/**
 * Options of a settings editor section (see t3.utils.am.EditorWidget).
 */
public class EditorOptions
{
}
