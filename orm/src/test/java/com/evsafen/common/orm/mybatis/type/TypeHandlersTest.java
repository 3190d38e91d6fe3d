/*
 * Round-trips a Scale6Decimal and a JSON-mapped Doc through an in-memory H2 database using MyBatis
 * annotation mappers, then checks that a decimal handler can't be made for a class lacking a
 * BigDecimal constructor. setUp builds the MyBatis configuration by hand, registers the two
 * handlers and the mapper, creates the table and inserts row 1 with values and row 2 with nulls.
 * The tests read from that one shared auto-commit session.
 */
package com.evsafen.common.orm.mybatis.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evsafen.api.pojo.AbstractFixedScaleDecimal;
import com.evsafen.api.pojo.Scale6Decimal;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class TypeHandlersTest {

    /**
     * One auto-commit session shared by every test, opened once in setUp.
     */
    private static SqlSession session;

    public interface RecordMapper {
        /**
         * decimal(20, 6) keeps the six places the decimal handler writes; doc holds the JSON text.
         */
        @Update("create table record (id int primary key, amount decimal(20, 6), doc varchar(1000))")
        void createTable();

        @Insert("insert into record (id, amount, doc) values (#{id}, #{amount}, #{doc})")
        void insert(@Param("id") int id, @Param("amount") Scale6Decimal amount, @Param("doc") Doc doc);

        @Select("select amount from record where id = #{id}")
        Scale6Decimal amount(int id);

        @Select("select doc from record where id = #{id}")
        Doc doc(int id);
    }

    /**
     * Public fields let Jackson bind the JSON without getters or setters.
     */
    public static class Doc {
        public String title;
        public List<Integer> pages;
    }

    @BeforeClass
    public static void setUp() {
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:orm;DB_CLOSE_DELAY=-1", "sa", "")));
        // Registered by class, so MyBatis makes the handler itself; the JSON handler is given as
        // an instance bound to Doc.
        configuration.getTypeHandlerRegistry().register(Scale6DecimalTypeHandler.class);
        configuration.getTypeHandlerRegistry().register(Doc.class, new DefaultJSONTypeHandler<>(Doc.class));
        configuration.addMapper(RecordMapper.class);
        // true turns auto-commit on, so inserts are visible without a commit.
        session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
        RecordMapper mapper = session.getMapper(RecordMapper.class);
        mapper.createTable();
        Doc doc = new Doc();
        doc.title = "report";
        doc.pages = Arrays.asList(1, 2);
        // 12.3456789 rounds half up at scale 6: the seventh place, 9, rounds the sixth from 8 to
        // 9, giving 12.345679.
        mapper.insert(1, new Scale6Decimal(new BigDecimal("12.3456789")), doc);
        // Null arguments are stored as SQL NULL, and the tests read them back as null.
        mapper.insert(2, null, null);
    }

    @Test
    public void scale6DecimalRoundTripsAtScale6() {
        RecordMapper mapper = session.getMapper(RecordMapper.class);
        // The stored 12.345679 reads back as a Scale6Decimal, compared through its BigDecimal.
        assertEquals(new BigDecimal("12.345679"), mapper.amount(1).toBigDecimal());
        assertNull(mapper.amount(2));
    }

    @Test
    public void jsonColumnReadsBackTheObject() {
        RecordMapper mapper = session.getMapper(RecordMapper.class);
        Doc doc = mapper.doc(1);
        assertEquals("report", doc.title);
        assertEquals(Arrays.asList(1, 2), doc.pages);
        // A NULL doc column reads back as null rather than failing to parse.
        assertNull(mapper.doc(2));
    }

    /**
     * Only a String constructor, so the decimal handler has no BigDecimal constructor to use.
     */
    public static class NoBigDecimalConstructor extends AbstractFixedScaleDecimal {
        public NoBigDecimalConstructor(String value) {
            super(new BigDecimal(value), 2);
        }
    }

    @Test
    public void decimalClassWithoutBigDecimalConstructorFailsWhenTheHandlerIsMade() {
        try {
            // Making the handler must throw a RuntimeException here, before any statement runs.
            new AbstractFixedScaleDecimalTypeHandler<NoBigDecimalConstructor>(NoBigDecimalConstructor.class) {
            };
            fail("the handler needs a BigDecimal constructor");
        } catch (RuntimeException expected) {
        }
    }
}
