/*
 * Builds the ObjectBox schema for the app's seven stored entities and hands it to a store builder.
 * getModel assembles a binary model in which each entity and each property carries a small id and
 * a long uid. builder passes that model to a BoxStoreBuilder and then registers each entity's info
 * object, such as QRCode_ or Series_, which leads the store to that entity's cursor factory and
 * properties. The ids here agree with those info classes: QRCode is entity 6 both here and in
 * QRCode_.__ENTITY_ID, and Series is 8 in both.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns a builder, not an open store, so the caller still calls build() on it. The model
     * bytes are made first because the BoxStoreBuilder constructor takes them. Each entity(...)
     * line adds one info object, so a new entity class needs both a block in getModel and a line
     * here.
     */
    public static io.objectbox.BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Address_.__INSTANCE);
        builder.entity(CarveRecords_.__INSTANCE);
        builder.entity(Category_.__INSTANCE);
        builder.entity(QRCode_.__INSTANCE);
        builder.entity(Series_.__INSTANCE);
        builder.entity(TranConfigModel_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        return builder;
    }

    /**
     * Declares each entity in turn. entity(...) opens a block, id and lastPropertyId set its
     * numbers, each property(...) names a stored field with a type code, and entityDone closes the
     * block before the next one starts. build() then turns the whole model into a byte array.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The entity ids in use are 1, 2, 4, 6, 7, 8 and 23, so the last one is 23, with the same
        // uid that TranConfigModel declares below.
        modelBuilder.lastEntityId(23, 4810283943129245480L);
        // Zero matches the model, since none of the blocks below declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Address");
        // Each id call takes a small id and a long uid. lastPropertyId repeats the pair of the
        // highest-numbered property, which here is Type with id 6.
        entityBuilder.id(1, 7992621016600277937L).lastPropertyId(6, 1688293249479394743L);
        // The second argument is a type code that follows the Java field type, as the entity
        // classes show: QRCode's long ID uses 6, its String Content uses 9, its int Count uses 5,
        // and TranConfigModel's boolean Ssl uses 1.
        entityBuilder.property("id_", 6).id(1, 5302245618492884083L).flags(1);
        entityBuilder.property("ID", 5).id(2, 1309313398869074631L).flags(4);
        entityBuilder.property("Code", 9).id(3, 4340504186267804505L);
        entityBuilder.property("Parent", 9).id(4, 1623846494190868422L);
        entityBuilder.property("Name", 9).id(5, 6980453009313492637L);
        entityBuilder.property("Type", 5).id(6, 1688293249479394743L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("CarveRecords");
        entityBuilder.id(2, 6917312711324862169L).lastPropertyId(8, 2729252763149256315L);
        // Every entity block except Address sets this entity flag.
        entityBuilder.flags(1);
        entityBuilder.property("id_", 6).id(1, 5416660119617793400L).flags(1);
        entityBuilder.property("ID", 6).id(2, 8294738796917098803L).flags(4);
        entityBuilder.property("TemplateName", 9).id(3, 8284795572879901354L);
        entityBuilder.property("UserAccount", 9).id(4, 4607156435866206080L);
        entityBuilder.property("CarveTime", 9).id(5, 7577750897613218494L);
        entityBuilder.property("IsUpload", 1).id(6, 6923926928189524132L).flags(4);
        entityBuilder.property("UploadTime", 9).id(7, 2269720623792438954L);
        entityBuilder.property("CpuId", 9).id(8, 2729252763149256315L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Category");
        entityBuilder.id(7, 2005961322460567588L).lastPropertyId(3, 3975229594752269270L);
        entityBuilder.flags(1);
        entityBuilder.property("_ID", 6).id(1, 4665952125518466929L).flags(1);
        entityBuilder.property("Name", 9).id(2, 7098496665732549926L);
        entityBuilder.property("Count", 5).id(3, 3975229594752269270L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("QRCode");
        // QRCode_ reports this same entity id 6, and its Property objects use property ids 1 to 4
        // as declared here.
        entityBuilder.id(6, 33949012329330745L).lastPropertyId(4, 4596141818793928329L);
        entityBuilder.flags(1);
        // 129 here rather than the 1 on Series' id, because QRCode declares @Id(assignable =
        // true). TranConfigModel's ID is the same.
        entityBuilder.property("ID", 6).id(1, 7924546017784125594L).flags(129);
        entityBuilder.property("Content", 9).id(2, 2591128931694419751L);
        entityBuilder.property("Count", 5).id(3, 8854073236225354956L).flags(4);
        entityBuilder.property("CreateDate", 9).id(4, 4596141818793928329L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Series");
        entityBuilder.id(8, 2371289783174263020L).lastPropertyId(3, 673064981894621389L);
        entityBuilder.flags(1);
        entityBuilder.property("_ID", 6).id(1, 1224471590663358342L).flags(1);
        entityBuilder.property("Name", 9).id(2, 572371993224771860L);
        entityBuilder.property("Count", 5).id(3, 673064981894621389L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("TranConfigModel");
        entityBuilder.id(23, 4810283943129245480L).lastPropertyId(11, 7099933118993472960L);
        entityBuilder.flags(1);
        entityBuilder.property("ID", 6).id(1, 4570127860088572556L).flags(129);
        entityBuilder.property("Name", 9).id(2, 5035985595353587848L);
        entityBuilder.property("EnName", 9).id(3, 1557190163057839502L);
        entityBuilder.property("Type", 9).id(4, 3796354354871225223L);
        entityBuilder.property("No", 9).id(5, 3449999941820249137L);
        entityBuilder.property("Host", 9).id(6, 6297037306798098237L);
        entityBuilder.property("Port", 5).id(7, 7780321193763990553L).flags(4);
        entityBuilder.property("Account", 9).id(8, 1447730783777547023L);
        entityBuilder.property("Password", 9).id(9, 835779944524903892L);
        entityBuilder.property("Ssl", 1).id(10, 4296378099180890382L).flags(4);
        entityBuilder.property("Protocol", 9).id(11, 7099933118993472960L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("UserInfo");
        entityBuilder.id(4, 6931609623386443356L).lastPropertyId(17, 4012919909586324114L);
        entityBuilder.flags(1);
        entityBuilder.property("id_", 6).id(1, 916997955361633316L).flags(1);
        entityBuilder.property("ID", 5).id(2, 693004984362491193L).flags(4);
        entityBuilder.property("Account", 9).id(3, 2814357611055120114L);
        entityBuilder.property("Password", 9).id(4, 1540670957742651498L);
        entityBuilder.property("Name", 9).id(5, 8657889271377287120L);
        entityBuilder.property("Tel", 9).id(6, 5034546396482682903L);
        entityBuilder.property("QQ", 9).id(7, 6390531843871196889L);
        entityBuilder.property("Email", 9).id(8, 5303008905972068269L);
        // Sex is the only int property in the model that is flagged 2 rather than 4.
        entityBuilder.property("Sex", 5).id(9, 1088786881000786224L).flags(2);
        entityBuilder.property("Birthday", 9).id(10, 7885336900254774904L);
        // Country is listed out of order with id 17. UserInfo's lastPropertyId names it because 17
        // is the highest id, not because it is declared last.
        entityBuilder.property("Country", 9).id(17, 4012919909586324114L);
        entityBuilder.property("Province", 9).id(11, 505158960147132247L);
        entityBuilder.property("City", 9).id(12, 5236433170902786761L);
        entityBuilder.property("County", 9).id(13, 5172726855942429244L);
        entityBuilder.property("ExactAddres", 9).id(14, 6949689808664662646L);
        entityBuilder.property("SerialNumber", 9).id(15, 3657876387623245476L);
        entityBuilder.property("Brand", 9).id(16, 6302004367605590165L);
        entityBuilder.entityDone();
        return modelBuilder.build();
    }
}
