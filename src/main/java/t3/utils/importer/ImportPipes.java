/*
 * Static builders that pair an ImportSource with an ImportSession writing to a database collection
 * and wrap both in an ImportPipeline. Input comes from in-memory text, a file path or an export
 * template. The session gets either a direct connection or a cached connection provider. The
 * masked variant puts a MaskingSession in place of the plain session as the pipeline's output and
 * may cap the rows read.
 */
package t3.utils.importer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.JsonField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingFactory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingSession;
import t3.settings.Prefs;
import t3.utils.connman.Connection2;
import t3.utils.connman.e.CachedConnectionProvider;
import t3.utils.export.ExportOptionType;
import t3.utils.export.ExportTemplate;
import t3.utils.export.FileContainer;
import t3.utils.export.TextContainer;
import t3.utils.export.job.ImportPipeline;
import t3.utils.transfer.documents.target.ImportSession;
import t3.utils.datasource.ImportSource;

public class ImportPipes {

  public static ImportPipeline createPipeline(String content, Connection2 dbc, String db, String coll, ExportOptionType mode) {
    // The text content is wrapped as a container so it can be read like any other import source.
    TextContainer output = new TextContainer(content);
    ImportSource input = new ImportSource(output);
    ImportSession output1 = new ImportSession(dbc, db, coll, mode);
    return new ImportPipeline(input, output1);
  }

  public static ImportPipeline createPipelineFromPath(Path path, Connection2 dbc, String db, String coll, ExportOptionType mode) {
    FileContainer output = FileContainer.of(path);
    ImportSource input = new ImportSource(output);
    ImportSession output1 = new ImportSession(dbc, db, coll, mode);
    return new ImportPipeline(input, output1);
  }

  public static ImportPipeline createPipelineFromTemplate(ExportTemplate template, Connection2 dbc, String db, String coll, ExportOptionType mode) {
    ImportSource input = new ImportSource(template);
    ImportSession output = new ImportSession(dbc, db, coll, mode);
    return new ImportPipeline(input, output);
  }

  public static ImportPipeline createPipelineWithConnection(ExportTemplate template, CachedConnectionProvider cprov, String db, String coll, ExportOptionType mode) {
    ImportSource input = new ImportSource(template);
    ImportSession output = new ImportSession(cprov, db, coll, mode);
    return new ImportPipeline(input, output);
  }

  /**
   * When masking is disabled in preferences or model is null, the field list stays empty and
   * masked stays false.
   */
  public static ImportPipeline createMaskedPipeline(ExportTemplate template, CachedConnectionProvider cprov, String db, String coll, ExportOptionType mode, JsonField model) {
    List maskedFields = new ArrayList<>();
    boolean masked = false;
    if (Prefs.isMaskingEnabled() && model != null) {
      maskedFields = model.getFields();
      masked = model.getFieldCount() > 0;
    }
    ImportSession output = new ImportSession(cprov, db, coll, mode);
    // the row limit only applies when fields are masked
    int limit = (masked && Prefs.hasRowLimit()) ? Prefs.rowLimit : -1;
    ImportSource input = new ImportSource(template, limit);
    // The masking session is built around the database session and becomes the pipeline's output
    // stage.
    MaskingSession proc = MaskingFactory.create(output, maskedFields, null).getBuilder().build();
    return new ImportPipeline(input, proc);
  }
}
