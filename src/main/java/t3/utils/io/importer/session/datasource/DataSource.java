package t3.utils.io.importer.session.datasource;

import t3.utils.export.ExportTemplate;

/**
 * Text that an import reads, resolved from its container.
 */
public interface DataSource extends ExportTemplate {
}
