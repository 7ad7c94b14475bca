/*
 * Generic ORMLite data access base. The constructor reads the entity and helper classes from the
 * concrete subclass's type arguments, takes ORMLite's shared helper and asks it for the entity's
 * DAO. The query and write methods pass straight to that DAO, and transaction runs work on the
 * same helper's connection source.
 */
package net.obmetra.sqlite.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ORMLite DAO of entity T keyed by ID. The entity and helper classes are read from the subclass's
 * generic superclass, so T and H must be bound by a subclass, e.g. BookDao.
 */
public abstract class BaseDao<T, ID, H extends OrmLiteSqliteOpenHelper> {

    private final H helper;
    private final Dao<T, ID> rawDao;

    @SuppressWarnings("unchecked")
    public BaseDao(Context context) {
        // getClass() is the runtime subclass, so the search starts at the most derived class; the
        // array holds T, ID and H in declaration order, hence indexes 0 and 2.
        Type[] typeArgs = findTypeArguments(getClass());
        helper = OpenHelperManager.getHelper(context, (Class<H>) typeArgs[2]);
        try {
            // getDao throws the checked SQLException, which is wrapped so the constructor fails
            // outright rather than leaving rawDao unset.
            rawDao = helper.getDao((Class<T>) typeArgs[0]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // walk up the class hierarchy, past the generated "_" subclass, until BaseDao's arguments are found
    private static Type[] findTypeArguments(Type type) {
        // Stops at the parameterized type whose raw type is BaseDao itself. E.g. for X_ extends X
        // and X extends BaseDao<Book, Integer, H>, the first call sees X_, and the next call sees
        // X's generic superclass, which matches.
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseDao.class) {
            return ((ParameterizedType) type).getActualTypeArguments();
        }
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // A parameterized superclass that is not BaseDao is reduced to its raw class so the climb
        // can go on one level per call.
        return findTypeArguments(c.getGenericSuperclass());
    }

    public Dao<T, ID> getRawDao() {
        return rawDao;
    }

    public T queryById(ID id) throws SQLException {
        return rawDao.queryForId(id);
    }

    public List<T> queryForAll() throws SQLException {
        return rawDao.queryForAll();
    }

    public void create(T entity) throws SQLException {
        rawDao.create(entity);
    }

    public void update(T entity) throws SQLException {
        rawDao.update(entity);
    }

    /**
     * Runs the callable in one database transaction, rolled back when it throws.
     */
    public <R> R transaction(Callable<R> callable) throws SQLException {
        // The callable's value is returned; because the connection source is the shared helper's,
        // DAOs built on the same helper take part in this transaction.
        return TransactionManager.callInTransaction(helper.getConnectionSource(), callable);
    }

    protected abstract ID getEntityId(T entity);
}
