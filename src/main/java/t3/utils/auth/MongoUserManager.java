/*
 * Reads and changes MongoDB users and roles for a connection. It parses usersInfo and rolesInfo
 * replies into user, role, privilege and action model objects. From those models it builds
 * createUser, updateUser, dropUser, createRole and updateRole commands as BsonEntry trees. Each
 * tree is either converted to a Document and run on the primary, or rendered as "use" plus
 * "db.runCommand(...)" shell text. A static initializer fills a shared action table from a bundled
 * CSV resource, which supplies action descriptions and the version-filtered list of available
 * actions. Each *Async method passes a task and a callback to TaskRunner, and hands both the same
 * holder objects (error list, one-element array or result list).
 */
package t3.utils.auth;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.ConvertedDocument;
import t3.utils.connman.Connection2;
import t3.utils.connman.version.ServerVersion;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.json.ConnectionException;
import t3.utils.export.ExportFormat;
import t3.utils.mongo.QueryResultChecks;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.support.async.TaskRunner;
import t3.utils.ResultsPanelBase;

public class MongoUserManager {

    /**
     * Key under which rolesInfo replies and user documents list role references; it is also the
     * array name written by buildRolesArray.
     */
    private static final String ROLES_KEY = "roles";
    /**
     * Filled once per class load by initialize. Maps an action name to a ConvertedDocument whose
     * first, second and third hold the description, the since version and the until version (null
     * when open-ended). If the resource is missing the map stays empty, so
     * getAvailablePrivilegeActions finds nothing and every description becomes "".
     */
    private static Map privilegeActions;

    static {
        // Runs when the class loads, so the action table exists before any instance or static
        // parse method uses it.
        initialize();
    }

    /**
     * Per-instance parser; only getCommandDocument uses it.
     */
    private final ShellJsonParser shellParser;

    /**
     * Each resource line is "action,versions,description". The versions field is either "since",
     * "since-" or "since-until".
     */
    private static void initialize() {
        privilegeActions = new HashMap();
        InputStream stream = MongoUserManager.class.getResourceAsStream( "/t3/eldanex/mongodb/privilegeActionsMongoDB30.csv" );
        // A missing resource is only logged, and the class still loads with an empty action table.
        if( null == stream ) {
            Logger.error( "Failed to access the list of available mongodb actions" );
            return;
        }

        try {
            new BufferedReader( new InputStreamReader( stream, "UTF-8" ) ).lines().forEach( line -> {
                // The limit of 3 keeps any commas inside the description. For example,
                // "x,3.0-3.4,a, b" gives action "x", versions "3.0-3.4" and description "a, b".
                String[] parts = line.split( "," , 3 );
                String action = parts[0];

                String s = parts[1];
                String sinceText;
                String untilText = null;
                // The text before the first hyphen is the since version. Text after it is the
                // until version, and an empty tail means no upper bound. "3.0-3.4" gives since
                // "3.0" and until "3.4", "3.0-" gives until null, and "3.0" with no hyphen also
                // gives until null.
                if ( s.contains( "-" ) ) {
                    int i = s.indexOf( "-" );
                    sinceText = s.substring( 0, i );
                    String s1 = s.substring( i + 1 );
                    if ( s1.equals("") ) {
                        untilText = null;
                    } else {
                        untilText = s1;
                    }
                } else {
                    sinceText = s;
                }

                String description = parts[2];
                if ( parts.length == 3 ) {
                    ServerVersion.parse( sinceText, null );
                    // Keyed by action name, so a later line for the same action replaces the
                    // earlier entry.
                    privilegeActions.put( action, new ConvertedDocument( description, ServerVersion.parse( sinceText, null ), untilText == null ? null : ServerVersion.parse( untilText, null )  ) );
                } else {
                    Logger.warn( "Unexpected privilege line: " + line );
                }
            } );
        } catch ( UnsupportedEncodingException e ) {
            // UTF-8 is always supported.
        }
    }

    public MongoUserManager() {
        this.shellParser = new ShellJsonParser();
    }

    /**
     * Reads the "users" array of a usersInfo reply and appends one User per entry to users. str
     * becomes every user's database. Nothing is added when node is null or has no "users" key.
     * Unlike parseRoleRefs, which passes role and db through as they are, customData defaults to
     * an empty Document when absent.
     */
    public static void parseUsers( Document node, String str, t3.utils.auth.model.JsonField users ) {
        if ( node == null || node.containsKey( "users" ) == false ) {
            return;
        }
        List<Document> arrayNode = node.getList( "users", Document.class );
        for ( Document node2 : arrayNode ) {
            String userName = node2.getString( "user" );
            t3.utils.auth.model.User u = new t3.utils.auth.model.User( userName, str );
            u.setCustomData( t3.utils.bson.DocumentConverter.convert( node2.get( "customData", new Document() )) );
            // Parsed once per user; the same list object is then given to every direct and
            // inherited role of that user below.
            List<t3.utils.auth.model.Privilege> inheritedPrivileges = parsePrivileges( node2.getList("inheritedPrivileges", Document.class ));
            List<t3.utils.auth.model.Role> roleRefs = parseRoleRefs( node2.getList(ROLES_KEY, Document.class ));
            for ( t3.utils.auth.model.Role r : roleRefs ) {
                r.setInheritedPrivileges( inheritedPrivileges );
            }
            // Direct roles are set first, and inherited roles are then appended one by one with
            // addRole, so the user ends up holding both.
            u.setRoles( roleRefs );
            roleRefs = parseRoleRefs( node2.getList( "inheritedRoles", Document.class ));
            for ( t3.utils.auth.model.Role r : roleRefs ) {
                r.setInheritedPrivileges( inheritedPrivileges );
            }
            roleRefs.forEach( u::addRole );
            users.addUser( (t3.utils.auth.model.User) u );
        }
    }

    /**
     * Builds at most one User from the "authInfo" section. Only the first entry of
     * authenticatedUsers is used. An empty authenticatedUsers list returns before anything is
     * added, and a missing authInfo key also adds nothing.
     */
    public static void parseAuthInfo( Document node, t3.utils.auth.model.JsonField users ) {
        if ( node == null || node.containsKey( "authInfo" ) == false ) {
            return;
        }
        t3.utils.auth.model.User u = null;
        Document node2 = (Document) node.get( "authInfo", Document.class );

        if ( node2.containsKey( "authenticatedUsers" ) ) {
            List<Document> arrayNode = (List<Document>) node2.getList( "authenticatedUsers", Document.class );
            if ( arrayNode.isEmpty() ) {
                return;
            }
            Document node3 = arrayNode.get( 0 );

            u = new t3.utils.auth.model.User( node3.getString( "user" ), node3.getString( "db" ) );
        }

        if ( node2.containsKey( "authenticatedUserRoles" ) ) {
            List<t3.utils.auth.model.Role> rols = parseRoleRefs( node2.getList( "authenticatedUserRoles", Document.class ) );
            u.setRoles( rols );
        }

        // The user is only added when authenticatedUsers was present.
        if ( u != null ) {
            users.addUser( u );
        }
    }

    /**
     * Null or empty input gives a new empty list. Each entry becomes a collection resource from
     * resource.db and resource.collection, with actions that carry names but no descriptions.
     * parsePrivilege, by contrast, also recognises cluster and anyResource and looks up
     * descriptions.
     */
    public static List parsePrivileges( List list ) {
        List<t3.utils.auth.model.Privilege> arrayList = new ArrayList<>();
        if ( list == null || list.isEmpty() ) {
            return arrayList;
        }
        for ( Document node : (List<Document>) list ) {
            Document node2 = (Document) node.get( "resource", Document.class );
            String db = node2.getString( "db" );
            String collection = node2.getString( "collection" );
            List<String> array = node.getList( "actions", String.class );
            List<t3.utils.auth.model.Action> result = new ArrayList<>();
            for ( String item : array ) {
                result.add( new t3.utils.auth.model.Action(item) );
            }
            t3.utils.auth.model.ParseFrame resource = t3.utils.auth.model.ParseFrame.forCollection( db, collection );
            final t3.utils.auth.model.Privilege privilege = new t3.utils.auth.model.Privilege( resource );
            privilege.setActions( result );
            ( (List) arrayList ).add( privilege );
        }
        return arrayList;
    }

    /**
     * Each element must be a Document. Role and db are copied as read and may be null, whereas
     * parseRoleRef turns null into "".
     */
    private static List parseRoleRefs( List list ) {
        List<t3.utils.auth.model.Role> arrayList = new ArrayList<>();
        if ( list == null || list.isEmpty() ) {
            return arrayList;
        }
        for ( Object obj : list ) {
            Document node = (Document) obj;
            String roleName = node.getString( "role" );
            String db = node.getString( "db" );
            ( (List) arrayList ).add( new t3.utils.auth.model.Role(roleName, db) );
        }
        return arrayList;
    }

    /**
     * The roles list is created here and handed to both the task and the callback, so it is the
     * hand-over point between them.
     */
    public void getRolesAsync( Connection2 conn, String nodeName, boolean flag, boolean flag2, Function function, Consumer consumer ) {
        ArrayList<Object> roles = new ArrayList<>();
        TaskRunner.run( new LoadRolesTask( this, conn, nodeName, flag, flag2,
                roles ), null, new LoadRolesCallback( this, consumer, function, roles ) );
    }

    /**
     * The type is only set when isBuiltin is present: true gives BUILTIN and false gives USER.
     * Otherwise the Role keeps whatever type its constructor gives.
     */
    private t3.utils.auth.model.Role parseRole( Document node ) {
        t3.utils.auth.model.Role role = new t3.utils.auth.model.Role();
        role.setName( node.getString( "role" ) );
        role.setDatabase( node.getString( "db" ) );

        if ( node.containsKey( "isBuiltin" ) ) {
            boolean builtin = node.getBoolean( "isBuiltin" );
            if ( builtin ) {
                role.setType( t3.utils.auth.model.IdUtil.BUILTIN );
            } else {
                role.setType( t3.utils.auth.model.IdUtil.USER );
            }
        }

        return role;
    }

    /**
     * cluster is tested before anyResource, and either wins over db/collection. Missing db or
     * collection becomes "". For example, {db:"sales"} gives forCollection("sales", "").
     */
    private t3.utils.auth.model.ParseFrame parseResource( Document node ) {
        t3.utils.auth.model.ParseFrame resource;
        if ( node.getBoolean( "cluster", false ) ) {
            resource = t3.utils.auth.model.ParseFrame.cluster();
        } else if ( node.getBoolean( "anyResource", false ) ) {
            resource = t3.utils.auth.model.ParseFrame.anyResource();
        } else {
            resource = t3.utils.auth.model.ParseFrame.forCollection( Strings.nullToEmpty( node.getString( "db" ) ),
                    Strings.nullToEmpty( node.getString( "collection" ) ) );
        }
        return resource;
    }

    /**
     * Each action name gets its description from the static table, or "" when the name is not in
     * it.
     */
    private t3.utils.auth.model.Privilege parsePrivilege( Document node ) {
        t3.utils.auth.model.Privilege privilege = new t3.utils.auth.model.Privilege();
        privilege.setResource( parseResource( ( (Document) node.get("resource", Document.class) ) ) );
        for ( String str : (List<String>) node.getList("actions", String.class) ) {
            t3.utils.auth.model.Action action = new t3.utils.auth.model.Action( str );
            action.setDescription( getActionDescription( str ) );
            ( (List) privilege.getActions() ).add( action );
        }
        return privilege;
    }

    /**
     * Null role or db names become "", so later role comparisons and output never see null here.
     */
    private t3.utils.auth.model.Role parseRoleRef( Document node ) {
        t3.utils.auth.model.Role role = new t3.utils.auth.model.Role();
        role.setName( Strings.nullToEmpty(  node.getString( "role" ) ) );
        role.setDatabase( Strings.nullToEmpty( node.getString( "db" ) ) );
        return role;
    }

    /**
     * Returns an empty list when nodeName is not one of the server's database names. flag sets
     * showBuiltinRoles and flag2 sets showPrivileges. A non-ok reply throws
     * IllegalArgumentException carrying the reply JSON, and a missing roles array throws
     * RuntimeException. For each role, the absent privileges, inheritedPrivileges, roles and
     * inheritedRoles arrays are simply skipped.
     */
    public ArrayList fillRoles( Connection2 conn, String nodeName, boolean flag, boolean flag2 ) {
        if ( !conn.getDatabaseNames().contains( nodeName ) ) {
            return new ArrayList();
        }

        // rolesInfo: 1 asks for every role defined on that database. It is read from the primary.
        Document node = conn.getDatabase( nodeName ).runCommand(( new Document( "rolesInfo", 1 ) )
                .append( "showBuiltinRoles", Boolean.valueOf( flag ) ).append( "showPrivileges", Boolean.valueOf( flag2 ) ),
                ReadPreference.primary() );
        if ( QueryResultChecks.isOk( node ) == false ) {
            throw new IllegalArgumentException( node.toJson() );
        }
        List<Document> arrayNode = (List<Document>) node.getList( ROLES_KEY, Document.class );
        if ( arrayNode == null ) {
            Logger.warn("Failed to retrieve role information.");
            throw new RuntimeException("Failed to retrieve role information.");
        }
        ArrayList list2 = new ArrayList();
        for ( Document node2 : arrayNode ) {
            t3.utils.auth.model.Role r = this.parseRole( node2 );
            List<Document> arrayNode2 = (List<Document>) node2.getList( "privileges", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Privilege privilege = this.parsePrivilege( node3 );
                    r.getPrivileges().add( privilege );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "inheritedPrivileges", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Privilege privilege = this.parsePrivilege( node3 );
                    r.getInheritedPrivileges().add( privilege );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "roles", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Role r2 = this.parseRoleRef( node3 );
                    r.getRoles().add( r2 );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "inheritedRoles", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Role r2 = this.parseRoleRef( node3 );
                    r.getInheritedRoles().add( r2 );
                }
            }

            ( (List<t3.utils.auth.model.Role>) list2 ).add( r );
        }
        return list2;
    }

    /**
     * Same parsing as the public overload, but it appends into the caller's list and has no
     * database-existence check. A missing roles array is only logged, leaving list unchanged.
     * fetchUsersWithRoles relies on this to collect roles across several databases.
     */
    private void fillRoles( Connection2 conn, String nodeName, boolean flag, boolean flag2, ArrayList list ) {
        Document node = conn.getDatabase( nodeName ).runCommand(( new Document( "rolesInfo", 1 ) )
                .append( "showBuiltinRoles", Boolean.valueOf( flag ) ).append( "showPrivileges", Boolean.valueOf( flag2 ) ),
                ReadPreference.primary());
        if( QueryResultChecks.isOk( node )== false) {
            throw new IllegalArgumentException( node.toJson() );
        }
        List<Document> arrayNode = (List<Document>) node.getList( ROLES_KEY, Document.class );
        if ( arrayNode == null ) {
            Logger.warn( "Failed to retrieve role information." );
            return;
        }
        for ( Document node2 : arrayNode ) {
            t3.utils.auth.model.Role r = this.parseRole( node2 );
            List<Document> arrayNode2 = (List<Document>) node2.getList( "privileges", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Privilege privilege = this.parsePrivilege( node3 );
                    r.getPrivileges().add( privilege );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "inheritedPrivileges", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Privilege privilege = this.parsePrivilege( node3 );
                    r.getInheritedPrivileges().add( privilege );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "roles", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Role r2 = this.parseRoleRef( node3 );
                    r.getRoles().add( r2 );
                }
            }

            arrayNode2 = (List<Document>) node2.getList( "inheritedRoles", Document.class );
            if ( arrayNode2 != null ) {
                for ( Document node3 : arrayNode2 ) {
                    t3.utils.auth.model.Role r2 = this.parseRoleRef( node3 );
                    r.getInheritedRoles().add( r2 );
                }
            }

            list.add( r );
        }
    }

    /**
     * The users holder is shared by the load task and the callback.
     */
    public void getUsersAsync( Connection2 conn, String nodeName, Function function, Consumer consumer,
                               app.utils.docsview.QueryListener executor ) {
        t3.utils.auth.model.JsonField users = new t3.utils.auth.model.JsonField();
        TaskRunner.run( new LoadUsersTask( this, conn, nodeName, users ),
                executor, new LoadUsersCallback( this, consumer, function, users ) );
    }

    

    /**
     * supplyAsync runs the fetch on the common pool, and join blocks the caller until it finishes,
     * so the call is effectively synchronous. A failure surfaces from join wrapped in a
     * CompletionException.
     */
    public List getUsers( Connection2 t3Conn, String nodeName ) {
        return CompletableFuture.supplyAsync( ( ) -> {
            t3.utils.auth.model.JsonField users = new t3.utils.auth.model.JsonField();
            fetchUsersWithRoles( t3Conn, nodeName, users );
            return users;
        } ).join().getUsers();
    }

    /**
     * Loads users, then sets each user role's type from its rolesInfo definition. Roles are
     * fetched once per distinct role database, not per user. For example, roles readWrite@app,
     * read@app and root@admin give roleDb [app, admin] and two rolesInfo calls.
     */
    void fetchUsersWithRoles( Connection2 t3Conn, String db, t3.utils.auth.model.JsonField users ) {
        MongoDatabase mdb = t3Conn.getDatabase( db );
        fetchUsers( mdb, users );
        //load roles just once
        List<String> roleDb = users.getUsers().stream().flatMap( u -> u.getRoles().stream() )
                .map( t3.utils.auth.model.Role::getDatabase ).distinct().collect( Collectors.toList() );
        
        Map<Pair<String, String>, t3.utils.auth.model.Role> roles = new HashMap();
        for ( String r : roleDb ) {
            try {
                ArrayList<t3.utils.auth.model.Role> rolesInfo = new ArrayList();
                // Built-in roles are requested (true) so built-in references also receive a type,
                // and privileges are not needed (false).
                fillRoles( t3Conn, r, true, false, rolesInfo );
                for ( t3.utils.auth.model.Role ri : rolesInfo ) {
                    roles.put( new Pair( ri.getDatabase(), ri.getName() ), ri );
                }
            } catch ( Exception e ) {
                Logger.debug( e );
            }
        }
        
        for ( t3.utils.auth.model.User user : users.getUsers() ) {
            for ( t3.utils.auth.model.Role r : user.getRoles() ) {
                // Lookup uses the same (database, name) pair as the keys built above, so a role
                // matches only when both parts are equal.
                t3.utils.auth.model.Role ri = roles.get( new Pair<String,String>( r.getDatabase(), r.getName() ) );
                if ( ri != null ) {
                    r.setType( ri.getType() );
                }
            }
        }
    }
    private void fetchUsers( MongoDatabase db, t3.utils.auth.model.JsonField users ) {
        // usersInfo: 1 lists every user of this database. The database's own name is then passed
        // to parseUsers as each user's database.
        Document runCommand = db.runCommand( new Document( "usersInfo", 1 ), ReadPreference.primary() );
        if(QueryResultChecks.isOk(runCommand) ==false){
            throw new IllegalArgumentException( runCommand.toJson() );
        }
        parseUsers( runCommand, db.getName(), users );
    }
    
    public String getCreateUserScript( String database, t3.utils.auth.model.User user ) {
        return buildCreateUserScript( database, user, true );
    }

    /**
     * With useDB false the "use" line is omitted. getUpdateUserScript relies on that because it
     * has already written its own.
     */
    private String buildCreateUserScript( String database, t3.utils.auth.model.User user, boolean useDB ) {
        StringBuilder sb = new StringBuilder();
        if ( useDB ) {
            sb.append( "use " ).append( database ).append( '\n' );
        }

        sb.append( wrapRunCommand( buildCreateUserCommand( user ) ) );
        return sb.toString();
    }

    /**
     * Produces "db.runCommand(" + shell-format text of the command + ");".
     */
    private String wrapRunCommand( BsonEntry command ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "db.runCommand(" );
        sb.append( ( new t3.utils.tools.IdUtil() ).forShell().format( command ).text );
        sb.append( ");" );
        return sb.toString();
    }

    /**
     * updateUser is added first because MongoDB takes the command name from a document's first
     * field. addUserFields then appends the rest.
     */
    private BsonEntry buildUpdateUserCommand( t3.utils.auth.model.User u ) {
        BsonEntry doc = new BsonEntry();
        doc.add( new DocumentNode("updateUser", FieldType.STRING ,u.getName() ) );
        addUserFields( doc, u );
        return doc;
    }

    /**
     * pwd is only sent when the password is non-empty. customData and the roles array are always
     * sent, the roles array even when empty.
     */
    private void addUserFields( BsonEntry doc, t3.utils.auth.model.User u ) {
        if ( !com.google.common.base.Strings.isNullOrEmpty( u.getPassword() ) ) {
            doc.add( new DocumentNode("pwd", FieldType.STRING ,u.getPassword() ) );
        }

        // buildNamedDocument names the copy after the source entry, so it is renamed here to the
        // key the command expects.
        ColumnId customData = buildNamedDocument( u.getCustomData() );
        customData.setName( "customData" );
        doc.add( customData );

        doc.add( buildRolesArray( u.getRoles() ) );
    }

    private void updateUser( MongoDatabase db, t3.utils.auth.model.User u ) {
        Logger.debug( "Updating user " + u.getName() );
        // The BsonEntry is converted to a Document and run on the primary. A non-ok reply becomes
        // IllegalArgumentException with the reply JSON.
        Document runCommand = db.runCommand( t3.utils.bson.DocumentConverter.toDocument( buildUpdateUserCommand( u ) ), ReadPreference.primary() );
        if ( QueryResultChecks.isOk( runCommand ) == false ) {
            throw new IllegalArgumentException( runCommand.toJson() );
        }
    }
    
    /**
     * Copies only the top-level fields of customData into a new ColumnId, using customData's own
     * name.
     */
    private ColumnId buildNamedDocument( BsonEntry customData ) {
        ColumnId rootDoc = new ColumnId( customData.getName() );
        for ( DocumentNode field : customData.getFields() ) {
            rootDoc.add( field );
        }
        return rootDoc;
    }

    /**
     * The database name is compared with originalName via equals, so getName() must not be null. A
     * rename emits a createUser without a second "use" line, because the first "use" line already
     * selected the database, followed by a dropUser.
     */
    public String getUpdateUserScript( String database, t3.utils.auth.model.User userJsonDocument, String originalName ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "use " ).append( database ).append( '\n' );
        // If user name is not modified, then the updating is simple
        if ( userJsonDocument.getName().equals( originalName ) ) {
            sb.append( wrapRunCommand( buildUpdateUserCommand( userJsonDocument ) ) );
        } else {
            // if the user name is modified, then replace the user with a new one.
            sb.append( '\n' );
            // These strings are comments inside the generated shell script. For a rename from
            // "bob" to "rob" in "app", the script holds "use app", these notes, a createUser for
            // "rob", then a dropUser for "bob".
            sb.append( "// MongoDB doesn't support changing a user's name.\n" );
            sb.append( "// We therefore need to first add the user under the new name\n" );
            sb.append( "// and then delete the old user.\n" );
            sb.append( '\n' );
            sb.append( "// 1. Add the user with the new name\n" );

            sb.append( buildCreateUserScript( database, userJsonDocument, false ) );
            sb.append( "\n\n" );
            sb.append( "// 2. Now remove the user with the old name\n" );
            // The drop comes after the create, so if the createUser step fails when run, the old
            // user is still there.
            sb.append( wrapRunCommand( buildDropUserCommand( originalName ) ) );
        }
        return sb.toString();
    }

    /**
     * Sends the given user to CreateUserTask and CreateUserCallback.
     */
    public void createUserAsync( Connection2 conn, String databaseName, t3.utils.auth.model.User userJsonDocument, Function function, Consumer resultCallback, 
                                    app.utils.docsview.QueryListener executor ) {
        TaskRunner.run(new CreateUserTask( this, conn, databaseName, userJsonDocument ), executor, new CreateUserCallback( this, resultCallback, function, userJsonDocument ) );
    }

    /**
     * Resolves the database by name and runs createUser there.
     */
    public void addUser( Connection2 conn, String databaseName, t3.utils.auth.model.User newUser ) {
        addUser( conn.getDatabase( databaseName ), newUser );
    }

    /**
     * Resolves the database by name and runs updateUser there.
     */
    public void updateUser( Connection2 conn, String databaseName, t3.utils.auth.model.User u ) {
        updateUser( conn.getDatabase( databaseName ), u );
    }

    /**
     * createUser must be the first field, for the same reason as updateUser in
     * buildUpdateUserCommand.
     */
    private BsonEntry buildCreateUserCommand( t3.utils.auth.model.User u ) {
        BsonEntry doc = new BsonEntry();
        doc.add( new DocumentNode("createUser", FieldType.STRING, u.getName() ) );
        addUserFields( doc, u );
        return doc;
    }

    private void addUser( MongoDatabase database, t3.utils.auth.model.User newUser ) {
        Logger.debug( "adding user " + newUser.getName() );
        // Same execution and error handling as updateUser: run on the primary, and a non-ok reply
        // becomes IllegalArgumentException.
        final Document response = database.runCommand( t3.utils.bson.DocumentConverter.toDocument( buildCreateUserCommand( newUser ) ), ReadPreference.primary() );
        if ( QueryResultChecks.isOk( response ) == false ) {
            throw new IllegalArgumentException( response.toJson() );
        }
    }
    
    /**
     * nodeName goes only to the task, alongside the target databaseName.
     */
    public void applyUserChangesAsync( Connection2 conn, final String databaseName, t3.utils.auth.model.User newUser, 
                                String nodeName, Function function, Consumer resultCallback,
                                app.utils.docsview.QueryListener executor ) {
        TaskRunner.run( new UpdateUserTask( this, conn, databaseName, newUser,
                                         nodeName ), executor, new UpdateUserCallback( this,
                                                                              resultCallback, function, newUser ) );
    }

    private BsonEntry buildDropUserCommand( String userName ) {
        BsonEntry doc = new BsonEntry();
        // The command is just {dropUser: userName}, with no other fields.
        doc.add( new DocumentNode("dropUser", FieldType.STRING, userName ) );
        return doc;
    }

    /**
     * Runs on the given database. A non-ok reply throws with the reply JSON.
     */
    final void dropUser( MongoDatabase db, String userName ) {
        Logger.debug( "dropping user " + userName );
        final Document runCommand = db.runCommand( t3.utils.bson.DocumentConverter.toDocument( buildDropUserCommand( userName ) ), ReadPreference.primary() );
        if ( QueryResultChecks.isOk( runCommand ) == false ) {
            throw new IllegalArgumentException( runCommand.toJson() );
        }
    }

    /**
     * Parses shell-style JSON text with this instance's parser. Parse failures reach the caller as
     * ConnectionException.
     */
    public BsonEntry getCommandDocument(String data) throws ConnectionException{
        return shellParser.parseDocumentDefault(data, true);
    }

    public void dropUsersAsync( Connection2 conn, final String databaseName,
                                final List userNames, Consumer doneCallback, ResultsPanelBase panel,
                                app.utils.docsview.QueryListener executor ) {
        // A one-element array starting as null, given to both task and callback together with the
        // errors list.
        t3.utils.auth.model.User[] nameHolder = new t3.utils.auth.model.User[]{ null };
        ArrayList errors = new ArrayList();
        TaskRunner.run( new DropUsersTask( this, conn, databaseName,
                                       userNames, nameHolder, errors ), executor, new DropUsersCallback( this,
                                                                                                  panel, errors, nameHolder, doneCallback ) );
    }

    /**
     * Same pattern as dropUsersAsync: targets and panel go to the callback, and the errors list
     * and one-element array go to both sides.
     */
    public void applyUsersAsync( Connection2 conn, List users, List targets, Consumer doneCallback, ResultsPanelBase panel,
                                 app.utils.docsview.QueryListener executor ) {
        ArrayList errors = new ArrayList();
        t3.utils.auth.model.User[] nameHolder = new t3.utils.auth.model.User[]{ null };
        TaskRunner.run( new ApplyUsersTask( this, users, conn, nameHolder,
                                            targets, errors ), executor, new ApplyUsersCallback( this,
                                                                                                 errors, targets, panel, nameHolder, doneCallback ) );
    }

    /**
     * Same as applyUsersAsync, but the work is described by userMap, which both the task and the
     * callback receive.
     */
    public void applyUserMapAsync( Connection2 conn, Map userMap, Consumer doneCallback, ResultsPanelBase panel,
                                   app.utils.docsview.QueryListener executor ) {
        ArrayList errors = new ArrayList();
        t3.utils.auth.model.User[] nameHolder = new t3.utils.auth.model.User[]{ null };
        TaskRunner.run( new ApplyUserMapTask( this, userMap, conn, nameHolder,
                                              errors ), executor, new ApplyUserMapCallback( this,
                                                                                            errors, userMap, panel, nameHolder, doneCallback ) );
    }

    /**
     * A null customData gives "{\n}", an empty object over two lines. Otherwise the data is
     * rendered as multi-line simple JSON.
     */
    public String getCustomDataText( t3.utils.auth.model.User user ) {
        if ( user.getCustomData() == null ) {
            return "{\n}";
        }
        return ( new t3.utils.tools.IdUtil() ).withFormat( ExportFormat.JSON_SIMPLE_MULTILINE ).format( user.getCustomData() ).text;
    }

    /**
     * isNew goes to SaveRoleTask. Errors are collected in a list shared with SaveRoleCallback,
     * which also gets errorCallback and doneCallback.
     */
    public void saveRoleAsync( Connection2 conn, t3.utils.auth.model.Role role, boolean isNew,
                               Consumer doneCallback,
                               BiConsumer errorCallback, app.utils.docsview.QueryListener executor ) {
        ArrayList errors = new ArrayList();
        TaskRunner.run( new SaveRoleTask( this, isNew, conn,
                                         role, errors ), executor, new SaveRoleCallback( this, errorCallback,
                                                                                               errors, doneCallback ) );
    }

    /**
     * Servers older than 2.6.0 get an empty list. Otherwise an action is listed when the server is
     * at least its since version and either has no until version or is below it, so until is
     * exclusive. For since 3.0 and until 3.4: server 3.2 is included, 3.4 is not, and 2.6 is not.
     * Order follows HashMap iteration.
     */
    public List getAvailablePrivilegeActions( Connection2 conn ) {
        List<t3.utils.auth.model.Action> actions;
        if ( conn.isVersionAtLeast( ServerVersion.of( 2, 6, 0 ) ) ) {
            actions = new ArrayList<>( privilegeActions.size() );
            for ( Map.Entry e : ( Set<Map.Entry> ) privilegeActions.entrySet() ) {
                ServerVersion since = ( ServerVersion ) ( (ConvertedDocument ) e.getValue()).second;
                ServerVersion until = ( ServerVersion ) ( (ConvertedDocument ) e.getValue()).third;
                if ( conn.isVersionAtLeast( since ) && ( until == null || conn.isVersionAtLeast( until ) == false ) ) { // right bound not set
                    actions.add( new t3.utils.auth.model.Action( (String) e.getKey(), ( (String) ((ConvertedDocument ) e.getValue()).first ) ) );
                }
            }
        } else {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Returns "" both for an action missing from the table and for one stored without a
     * description.
     */
    private String getActionDescription( String actionCode ) {
        String description;
        if ( privilegeActions.get( actionCode ) != null ) {
            description = ( (String) ((ConvertedDocument ) privilegeActions.get( actionCode ) ).first );
            if ( description == null ) {
                description = "";
            }
        }
        else {
            description = "";
        }
        return description;
    }

    /**
     * createRole is the first field, followed by privileges and roles from addRoleFields.
     */
    private BsonEntry buildCreateRoleCommand( t3.utils.auth.model.Role role ) {
        BsonEntry command = new BsonEntry();
        command.add( new DocumentNode("createRole", FieldType.STRING, role.getName() ) );
        addRoleFields( command, role );
        return command;
    }

    /**
     * Runs CreateRoleTask and reports through CreateRoleCallback, which holds the same role
     * object.
     */
    public void createRoleAsync( Connection2 conn, final t3.utils.auth.model.Role role,
            Consumer doneCallback, BiConsumer errorCallback, app.utils.docsview.QueryListener executor ) {
        TaskRunner.run(new CreateRoleTask( this, conn, role ), executor, new CreateRoleCallback( this, errorCallback, role, doneCallback ) );
    }

    
    /**
     * The role's database must already exist on the server, otherwise a RuntimeException explains
     * the problem. A non-ok reply throws a checked Exception with the reply JSON. On success the
     * same role object passed in is returned.
     */
    public t3.utils.auth.model.Role createRole(Connection2 t3Conn, t3.utils.auth.model.Role role) throws Exception {
        if ( t3Conn.getDatabaseNames().contains( role.getDatabase() ) == false ) {
            throw new RuntimeException( "Role \"" + role.getName() + "\" cannot be assigned, since it belongs to the database \""
                                   + role.getDatabase() + "\", which does not exist on the target server." );
        }
        MongoDatabase mdb = t3Conn.getDatabase( role.getDatabase() );
        Document result = mdb.runCommand( t3.utils.bson.DocumentConverter.toDocument( buildCreateRoleCommand( role ) ), ReadPreference.primary() );
        if( !QueryResultChecks.isOk(result) ) {
            throw new Exception( result.toJson() );
        } else {
            return role;
        }
    }

    /**
     * Output is "use dbName", a newline, then the wrapped createRole command.
     */
    public String getCreateRoleScript( String dbName, t3.utils.auth.model.Role role ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "use " ).append( dbName ).append( '\n' );
        sb.append( wrapRunCommand( buildCreateRoleCommand( role ) ) );
        return sb.toString();
    }

    /**
     * Same layout as buildCreateRoleCommand, with updateRole as the first field.
     */
    BsonEntry buildUpdateRoleCommand( t3.utils.auth.model.Role role ) {
        BsonEntry command = new BsonEntry();
        command.add( new DocumentNode("updateRole", FieldType.STRING, role.getName() ) );
        addRoleFields( command, role );
        return command;
    }

    /**
     * Runs UpdateRoleTask and reports through UpdateRoleCallback with the same role.
     */
    public void updateRoleAsync( Connection2 conn, final t3.utils.auth.model.Role role,
            Consumer doneCallback, BiConsumer errorCallback, app.utils.docsview.QueryListener executor ) {
        TaskRunner.run(new UpdateRoleTask( this, conn, role ), executor, new UpdateRoleCallback( this, errorCallback, role, doneCallback ) );
    }

    

    /**
     * Same form as getCreateRoleScript but with the updateRole command.
     */
    public String getUpdateRoleScript( String dbName, t3.utils.auth.model.Role role ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "use " ).append( dbName ).append( '\n' );
        sb.append( wrapRunCommand( buildUpdateRoleCommand( role ) ) );
        return sb.toString();
    }

    

    /**
     * Mirrors parseResource: cluster gives {cluster: true}, anyResource gives {anyResource: true},
     * and anything else gives {db, collection}, with cluster tested first.
     */
    private ColumnId buildResourceDocument( t3.utils.auth.model.ParseFrame resource ) {
        ColumnId rootDoc = new ColumnId( "resource" );
        if ( resource.isCluster() ) {
            rootDoc.add( new DocumentNode("cluster", FieldType.BOOLEAN, true ) );
        } else if ( resource.isAnyResource() ) {
            rootDoc.add( new DocumentNode("anyResource", FieldType.BOOLEAN, true ) );
        } else {
            rootDoc.add( new DocumentNode( "db", FieldType.STRING, resource.getDatabase() ) );
            rootDoc.add( new DocumentNode("collection", FieldType.STRING, resource.getCollection() ) );
        }
        return rootDoc;
    }

    /**
     * Elements are named by index "0", "1", …, matching how BSON arrays key their items. For
     * example, [find, insert] yields "0": "find" and "1": "insert".
     */
    private ArrayNode buildActionsArray( List actions ) {
        ArrayNode actionsArray = new ArrayNode("actions" );
        for ( int i = 0; i < actions.size(); ++i ) {
            t3.utils.auth.model.Action action = (t3.utils.auth.model.Action) actions.get( i );
            actionsArray.addElement( new DocumentNode( Integer.toString( i ), FieldType.STRING, action.getName() ) );
        }
        return actionsArray;
    }

    /**
     * Privileges and roles are always written, even when empty. updateRole replaces a role's
     * existing privileges and roles arrays, so an update has to send the full lists.
     */
    private void addRoleFields( BsonEntry command, t3.utils.auth.model.Role role ) {
        command.add( buildPrivilegesArray( role.getPrivileges() ) );
        command.add( buildRolesArray( role.getRoles() ) );
    }

    private ArrayNode buildPrivilegesArray( List privileges ) {
        ArrayNode privilegesArray = new ArrayNode("privileges" );
        privileges.forEach( (privilege) -> {
            privilegesArray.addElement( buildPrivilegeDocument( (t3.utils.auth.model.Privilege ) privilege ) );
        });
        return privilegesArray;
    }

    /**
     * The empty name marks an unnamed array element holding one resource document and its actions
     * array.
     */
    private ColumnId buildPrivilegeDocument( t3.utils.auth.model.Privilege p ) {
        ColumnId rootDoc = new ColumnId("" );
        rootDoc.add( buildResourceDocument( p.getResource() ) );
        rootDoc.add( buildActionsArray( p.getActions() ) );
        return rootDoc;
    }

    /**
     * Each role becomes an unnamed {role, db} element. Names are written exactly as the model
     * holds them.
     */
    private ArrayNode buildRolesArray( List roles ) {
        ArrayNode rolesArray = new ArrayNode(ROLES_KEY );
        for ( t3.utils.auth.model.Role role : ( List<t3.utils.auth.model.Role> ) roles ) {
            ColumnId current = new ColumnId("" );
            current.add( new DocumentNode("role", FieldType.STRING, role.getName() ) );
            current.add( new DocumentNode( "db", FieldType.STRING, role.getDatabase() ) );
            rolesArray.addElement( current );
        }
        return rolesArray;
    }

    /**
     * Same pattern as dropUsersAsync, but the one-element array holds a Role instead of a User.
     */
    public void dropRolesAsync( Connection2 conn, final List roles, Consumer doneCallback, ResultsPanelBase panel, 
                                app.utils.docsview.QueryListener executor ) {
        ArrayList errors = new ArrayList();
        t3.utils.auth.model.Role[] nameHolder = new t3.utils.auth.model.Role[]{ null };
        TaskRunner.run( new DropRolesTask( this, roles, conn, nameHolder,
                                          errors ), executor, new DropRolesCallback( this, panel,
                                                                             errors, nameHolder, doneCallback ) );
    }

    /**
     * Runs {dropRole: name} on the role's own database on the primary. Only a non-ok reply throws,
     * with the reply JSON.
     */
    public void dropRole(Connection2 t3Conn, t3.utils.auth.model.Role role) {
        final Document d = t3Conn.getDatabase( role.getDatabase() ).runCommand( new Document( "dropRole", role.getName() ), ReadPreference.primary() );
        if( QueryResultChecks.isOk( d ) ) {
            return;
        } else {
            throw new IllegalArgumentException( d.toJson() );
        }
    }

}
