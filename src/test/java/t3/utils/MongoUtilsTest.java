package t3.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

class MongoUtilsTest {

	@Test
	void aggregationOptionsBecomeCommandFieldsAndCopies() throws Exception {
		AggregationOptions options = AggregationOptions.builder()
				.allowDiskUse(true)
				.batchSize(50)
				.maxTime(2, TimeUnit.SECONDS)
				.collation(Collation.builder().locale("fr").build())
				.build();
		Document doc = MongoUtils.optionsToDocument(options);
		assertEquals(Document.parse("{allowDiskUse: true, maxTimeMS: {$numberLong: '2000'}, cursor: {batchSize: 50}, collation: {locale: 'fr'}}"), doc);
		assertEquals(new Document(), MongoUtils.optionsToDocument(null));

		AggregationOptions copy = MongoUtils.copyOptions(options);
		assertNotSame(options, copy);
		assertEquals(doc, MongoUtils.optionsToDocument(copy));
	}
}
