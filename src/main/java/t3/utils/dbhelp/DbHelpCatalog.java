package t3.utils.dbhelp;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.aggregation.AggregationStage;
import t3.utils.HelpEntry;
import t3.utils.connman.versions.ServerVersions;
import t3.utils.markup.elements.DocElementType;

public class DbHelpCatalog {
    // A help document without a link that holds a single description element.
    private static Document descriptionDoc(String description) {
        return linkDoc(null, DocElementType.DESCRIPTION, description);
    }

    // Expects the link first, followed by pairs of element type and element text.
    private static Document linkDoc(Object... parts) {
        // Throws ClassCastException if the first part is not a String or null, and
        // ArrayIndexOutOfBoundsException on an empty call.
        String link = (String) parts[0];
        List<Document> elements = new ArrayList<>();
        // An even count of trailing parts is required; an odd one leaves a type without text and
        // fails on parts[i + 1].
        for (int i = 1; i < parts.length; i += 2) {
            DocElementType type = (DocElementType) parts[i];
            String value = (String) parts[i + 1];
            // The type is stored as its toString() form, so a null type throws
            // NullPointerException here.
            elements.add(new Document().append("type", type.toString()).append("value", value));
        }
        // A null link is kept in the document under "link" rather than being left out.
        return new Document().append("link", link).append("elements", elements);
    }

    private static HelpEntry operatorEntry(AggregationStage stage) {
        // The operator name becomes the entry name and the stage definition its only description
        // element.
        return new HelpEntry(stage.getOperatorName(), "operator", descriptionDoc(stage.getDefinition()));
    }

    /**
     * Entries with a range apply only between the given versions, and null leaves that end open.
     */
    public static final ImmutableList shellHelpers = ImmutableList.of(
        new HelpEntry("help", "shell-helper", ""),
        new HelpEntry("show ", "shell-helper", ""),
        new HelpEntry("it", "shell-helper", ""),
        new HelpEntry("exit", "shell-helper", ""),

        new HelpEntry("help admin", "shell-helper", ""),
        new HelpEntry("help connect", "shell-helper", ""),
        new HelpEntry("help keys", "shell-helper", ""),
        new HelpEntry("help misc", "shell-helper", ""),
        new HelpEntry("help mr", "shell-helper", ""),
        new HelpEntry("show databases", "shell-helper", ""),
        new HelpEntry("show dbs", "shell-helper", ""),
        new HelpEntry("show collections", "shell-helper", ""),
        new HelpEntry("show users", "shell-helper", "").range(null, ServerVersions.version(0,3,1)),
        new HelpEntry("show profile", "shell-helper", "").range(null, ServerVersions.version(0,3,1)),
        new HelpEntry("show logs", "shell-helper", "").range(null, ServerVersions.version(0,3,1)),
        new HelpEntry("show log", "shell-helper", "").range(null, ServerVersions.version(0,3,1)),
        new HelpEntry("show roles", "shell-helper", ""),
        new HelpEntry("use <database-name>", "shell-helper", "")

    );

        
    /**
     * Signatures use "?" to mark optional arguments, e.g. "Date(text?)" may be called with no
     * argument.
     */
    public static final ImmutableList functionHelpers = ImmutableList.of(
        new HelpEntry("ObjectId", "function", "ObjectId(text?)"),
        new HelpEntry("BinData", "function", "BinData(type, base64)"),
        new HelpEntry("Date", "function", "Date(text?)"),
        new HelpEntry("DBRef", "function", "DBRef(ref, id, db?)"),
        new HelpEntry("Code", "function", "Code(script?)"),
        new HelpEntry("NumberInt", "function", "NumberInt(number?)"),
        new HelpEntry("NumberLong", "function", "NumberLong(number?)"),
        new HelpEntry("NumberDecimal", "function", "NumberDecimal(number?)").range(ServerVersions.version(3,4,0), null),
        new HelpEntry("Timestamp", "function", "Timestamp(time?, offset?)"),
        new HelpEntry("MinKey", "function", "MinKey()"),
        new HelpEntry("MaxKey", "function", "MaxKey()"),
        new HelpEntry("convertShardKeyToHashed", "function", "convertShardKeyToHashed()").range(ServerVersions.version(4,0,0),  ServerVersions.version(1,6,1))

    );

}
